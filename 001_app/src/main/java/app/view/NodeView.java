package app.view;

/**
 * The view of a node.
 */
class NodeView extends ElementView {
    NodeView(NodeVisual node, OutlineStyle appearance) {
        super(node, appearance);
    }
}
