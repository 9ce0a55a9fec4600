package app.layout.grouping;

/**
 * Keys of the data providers that describe the groups of a graph.
 */
public final class GroupingKeys {
    /** Node to Boolean: the node is a group node. */
    public static final Object GROUP_NODE_KEY = "GroupingKeys.GROUP_NODE_DPKEY";
    /** Node to Node: the group node a node lies in (none for top-level nodes). */
    public static final Object PARENT_NODE_KEY = "GroupingKeys.PARENT_NODE_DPKEY";
    /** Group node to insets (an Insets or a java.awt.Insets). */
    public static final Object GROUP_INSETS_KEY = "GroupingKeys.GROUP_INSETS_DPKEY";

    private GroupingKeys() {
    }
}
