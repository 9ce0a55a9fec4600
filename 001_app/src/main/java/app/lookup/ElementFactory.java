package app.lookup;

/**
 * Makes graphs, nodes and edges from a reference object (an original element or any other object).
 */
public interface ElementFactory {
    Graph newStateFrom(Object o);

    Node createNodeFrom(Graph state, Object ref);

    Edge createEdgeFrom(Graph state, Node source, Node target, Object ref);
}
