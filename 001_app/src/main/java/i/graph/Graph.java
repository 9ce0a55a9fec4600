package i.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A route network: edges that continue one another where one ends at the object the next starts at.
 */
public class Graph {
    private final List<Edge> edges = new ArrayList<>();

    public Edge createEdge(Object source, Object target) {
        Edge e = new Edge(source, target);
        edges.add(e);
        return e;
    }

    /** The edges leaving the end of the given edge, in creation order. */
    public EdgeCursor outgoing(Edge edge) {
        List<Edge> out = new ArrayList<>();
        for (Edge e : edges) {
            if (e.source == edge.target) {
                out.add(e);
            }
        }
        return new EdgeCursor(out);
    }
}
