package app.layout.elements;

/**
 * Chooses the ports of the edges of a graph.
 */
public interface PortFinder {
    void findPorts(LayoutGraph graph);
}
