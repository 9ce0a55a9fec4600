package app.graph;

/**
 * Walks the nodes of a graph.
 */
public interface NodeIterator {
    boolean ok();

    void next();

    GraphNode node();
}
