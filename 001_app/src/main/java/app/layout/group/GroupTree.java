package app.layout.group;

import app.layout.grouping.Grouping;
import app.lookup.Edge;
import app.lookup.Graph;
import app.lookup.Node;

/**
 * The group tree, as the fixed-group code reads it.
 */
public class GroupTree extends Grouping {
    public GroupTree(Graph graph) {
        super(graph);
    }

    public static boolean hasNoGroups(Graph graph) {
        return isFlat(graph);
    }

    /** True for a group node. */
    public boolean contains(Node node) {
        return isGroupNode(node);
    }

    /** True for an edge between a group and a node inside it. */
    public boolean isMarked(Edge edge) {
        return isAncestor(edge.source(), edge.target()) || isAncestor(edge.target(), edge.source());
    }

    private boolean isAncestor(Node group, Node node) {
        for (Node p = getParent(node); p != getRoot(); p = getParent(p)) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        dispose();
    }
}
