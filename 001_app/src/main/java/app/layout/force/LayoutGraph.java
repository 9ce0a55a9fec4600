package app.layout.force;

import app.graph.GraphEdge;
import app.graph.GraphNode;
import app.layout.PositionedGraph;

/**
 * Maps graph elements to their layout state and reports the overall extent and spacing.
 */
public interface LayoutGraph {
    LayoutNode getLayoutNode(GraphNode node);

    LayoutEdge getLayoutEdge(GraphEdge edge);

    int getNodeCount();

    double getMinX();

    double getMaxX();

    double getMinY();

    double getMaxY();

    double getWidth();

    double getHeight();

    double getSpacingX();

    double getSpacingY();

    NodeLike getBounds();

    int getEdgeCount();

    PositionedGraph getGraph();
}
