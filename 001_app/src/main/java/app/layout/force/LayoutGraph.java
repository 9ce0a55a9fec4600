package app.layout.force;

import app.graph.GraphEdge;
import app.graph.GraphNode;
import app.layout.elements.Element;
import app.lookup.Graph;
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

    Graph getRawGraph();

    /** The mean heat of the nodes, from 0 (still) to 1. */
    double getTemperature();

    /** How far the nodes moved in the last step, relative to the layout's scale, from 0 to 1. */
    double getArea();

    Element getRootElement();

    default NodeLike getCenter() {
        return new MutableVectorImpl((getMinX() + getMaxX()) / 2, (getMinY() + getMaxY()) / 2, 0);
    }

    default LayoutNode getNode(GraphNode node) {
        return getLayoutNode(node);
    }

    default LayoutNode getNodeLayout(GraphNode node) {
        return getLayoutNode(node);
    }

    default LayoutEdge getEdge(GraphEdge edge) {
        return getLayoutEdge(edge);
    }
}
