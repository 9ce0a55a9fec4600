/*
 * Builds NodeView and EdgeView objects from a visual and its appearance; connectNodes and
 * emptyView always return null.
 */
package app.view;

class ViewFactory extends ViewFactoryBase {

  ViewFactory() {
    super(null);
  }

  ElementView createNodeView(NodeVisual node) {
    return new NodeView(node, node.getAppearance());
  }

  ElementView connectNodes(NodeVisual source, NodeVisual target) {
    return null;
  }

  ElementView createEdgeView(Realizer edge) {
    return new EdgeView(edge, edge.getAppearance());
  }

  ElementView emptyView() {
    return null;
  }
}
