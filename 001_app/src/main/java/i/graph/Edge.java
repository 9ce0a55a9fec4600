package i.graph;

/**
 * An edge of a route network, from one end object to another.
 */
public class Edge {
    final Object source;
    final Object target;

    public Edge(Object source, Object target) {
        this.source = source;
        this.target = target;
    }
}
