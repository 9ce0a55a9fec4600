package app.graph;

/**
 * An edge of a graph; app.lookup.Edge is the one implementation.
 */
public interface GraphEdge {
    GraphNode source();

    GraphNode target();
}
