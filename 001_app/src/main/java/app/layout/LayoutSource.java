package app.layout;

/**
 * Gives the box of a node.
 */
public interface LayoutSource {
    NodeBounds getNodeBounds(Object node);
}
