package i.graph;

import java.util.List;

/**
 * Walks a snapshot of edges: hasCurrent tells whether it stands on one.
 */
public class EdgeCursor {
    private final List<Edge> edges;
    private int index;

    EdgeCursor(List<Edge> edges) {
        this.edges = edges;
    }

    public boolean hasCurrent() {
        return index < edges.size();
    }

    public Edge current() {
        return edges.get(index);
    }

    public void next() {
        index++;
    }
}
