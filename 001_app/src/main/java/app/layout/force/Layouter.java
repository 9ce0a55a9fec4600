package app.layout.force;

/**
 * A layouter that gives the layout state of the elements it lays out.
 */
public interface Layouter {
    /** Node to Boolean: the node may be moved by a post-processing stage. */
    Object WILL_MOVE_NODE_DP_KEY = "Layouter.WILL_MOVE_NODE_DPKEY";

    /** The state of the element's node in the run in progress, or null. */
    LayoutNode getLayoutNode(Object element);
}
