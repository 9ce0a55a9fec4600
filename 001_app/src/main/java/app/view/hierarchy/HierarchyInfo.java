package app.view.hierarchy;

import app.lookup.Node;
import app.lookup.NodeCursor;
import app.view.VisualGraph;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The grouping of a visual graph: which nodes are groups and which group each node lies in. It
 * hangs at the graph as the data provider under KEY, giving each node's parent.
 */
public class HierarchyInfo implements app.lookup.DataProvider {
    public static final Object KEY = HierarchyInfo.class;

    private final VisualGraph graph;
    private final Map<Node, Node> parents = new HashMap<>();
    private final Set<Node> groups = new HashSet<>();

    public HierarchyInfo(VisualGraph graph) {
        this.graph = graph;
        graph.addDataProvider(KEY, this);
    }

    /** The grouping of the graph, or null when it has none. */
    public static HierarchyInfo of(VisualGraph graph) {
        Object p = graph.getDataProvider(KEY);
        return p instanceof HierarchyInfo ? (HierarchyInfo) p : null;
    }

    @Override
    public Object get(Object node) {
        return parents.get(node);
    }

    public Node getParent(Node n) {
        return parents.get(n);
    }

    public boolean isGroup(Node n) {
        return groups.contains(n);
    }

    public void setGroup(Node n, boolean group) {
        if (group) {
            groups.add(n);
        } else {
            groups.remove(n);
        }
    }

    /** Puts the node into the group (null: the top level); a node can't go into itself or below itself. */
    public void setParent(Node n, Node group) {
        for (Node p = group; p != null; p = parents.get(p)) {
            if (p == n) {
                throw new IllegalArgumentException("cycle");
            }
        }
        if (group == null) {
            parents.remove(n);
        } else {
            parents.put(n, group);
        }
        graph.fireGraphEvent(app.lookup.GraphEvent.GRAPH_CHANGED);
    }

    /** The nodes directly in the group (null: the top-level nodes), in graph order. */
    public List<Node> getChildren(Node group) {
        List<Node> children = new ArrayList<>();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (parents.get(nc.node()) == group) {
                children.add(nc.node());
            }
        }
        return children;
    }
}
