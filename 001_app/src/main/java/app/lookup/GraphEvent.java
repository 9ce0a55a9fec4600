package app.lookup;

/**
 * A change of a graph: its type and the graph.
 */
public class GraphEvent {
    /** The graph's structure or grouping changed; views showing it refresh. */
    public static final int GRAPH_CHANGED = 5;

    private final int type;
    private final Graph graph;

    public GraphEvent(int type, Graph graph) {
        this.type = type;
        this.graph = graph;
    }

    public int getType() {
        return type;
    }

    public Graph getGraph() {
        return graph;
    }
}
