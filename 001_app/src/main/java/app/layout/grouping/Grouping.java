package app.layout.grouping;

import app.graph.GraphNode;
import app.graph.LayoutNodeList;
import app.layout.core.LayoutRef;
import app.lookup.DataProvider;
import app.lookup.Graph;
import app.lookup.Node;
import app.lookup.NodeCursor;
import app.lookup.NodeList;
import java.util.HashMap;
import java.util.Map;

/**
 * The group tree of a graph, read from the GroupingKeys data providers. Top-level nodes have the
 * root as parent; the root is null.
 */
public class Grouping implements LayoutRef {
    private final Graph graph;
    private final Map<Node, Node> parents = new HashMap<>();
    private final Map<Node, NodeList> children = new HashMap<>();
    private final NodeList groups = new NodeList();

    public Grouping(Graph graph) {
        this.graph = graph;
        DataProvider groupDp = graph.getDataProvider(GroupingKeys.GROUP_NODE_KEY);
        DataProvider parentDp = graph.getDataProvider(GroupingKeys.PARENT_NODE_KEY);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            Node parent = parentDp == null ? null : (Node) parentDp.get(node);
            parents.put(node, parent);
            children.computeIfAbsent(parent, k -> new NodeList()).add(node);
            if (groupDp != null && groupDp.getBool(node)) {
                groups.add(node);
            }
        }
    }

    /** True if the graph has a group node. */
    public static boolean isGrouped(Graph graph) {
        DataProvider groupDp = graph.getDataProvider(GroupingKeys.GROUP_NODE_KEY);
        if (groupDp == null) {
            return false;
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (groupDp.getBool(nc.node())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFlat(Graph graph) {
        return !isGrouped(graph);
    }

    public Node getRoot() {
        return null;
    }

    public boolean isGroupNode(GraphNode node) {
        return groups.contains(node);
    }

    public Node getParent(GraphNode node) {
        return parents.get(node);
    }

    /** True for a group node and for a node inside a group. */
    public boolean isGrouped(GraphNode node) {
        return isGroupNode(node) || getParent(node) != getRoot();
    }

    public LayoutNodeList getChildren(GraphNode group) {
        NodeList list = children.get(group);
        return new LayoutNodeList(list == null ? new NodeList().nodes() : list.nodes());
    }

    /** The children of a group node; for any other node the members of its group, itself included. */
    public NodeList getGroup(GraphNode node) {
        return getChildren(isGroupNode(node) ? node : getParent(node));
    }

    /** All nodes below the given one, each before its children. */
    public NodeList getDescendants(GraphNode group) {
        NodeList result = new NodeList();
        for (Object child : getChildren(group)) {
            result.add(child);
            result.addAll(getDescendants((Node) child));
        }
        return result;
    }

    public Graph getGraph() {
        return graph;
    }

    public void dispose() {
        parents.clear();
        children.clear();
    }
}
