package app.graph;

/**
 * A node of a graph, as the layout code names it; app.lookup.Node is the one implementation.
 */
public interface GraphNode {
}
