package app.layout.core;

import app.graph.GraphNode;
import app.graph.LayoutNodeList;
import app.lookup.Node;
import app.lookup.NodeList;

/**
 * The group tree a layout run holds; app.layout.grouping.Grouping is the implementation.
 */
public interface LayoutRef {
    boolean isGroupNode(GraphNode node);

    Node getParent(GraphNode node);

    Node getRoot();

    NodeList getDescendants(GraphNode group);

    LayoutNodeList getChildren(GraphNode group);

    void dispose();
}
