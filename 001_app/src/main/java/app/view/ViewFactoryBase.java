package app.view;

/**
 * Makes element views; what a factory doesn't make it leaves to its parent factory, if any.
 */
abstract class ViewFactoryBase {
    final ViewFactoryBase parent;

    ViewFactoryBase(ViewFactoryBase parent) {
        this.parent = parent;
    }

    abstract ElementView createNodeView(NodeVisual node);

    abstract ElementView createEdgeView(Realizer edge);
}
