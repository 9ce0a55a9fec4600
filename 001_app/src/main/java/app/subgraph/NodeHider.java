package app.subgraph;

import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Graph;
import app.lookup.Node;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Takes nodes (with their edges) out of a graph for a while and puts them back.
 */
public class NodeHider {
    private final Graph graph;
    private final List<Node> hiddenNodes = new ArrayList<>();
    private final Set<Edge> hiddenEdges = new LinkedHashSet<>();

    public NodeHider(Graph graph) {
        this.graph = graph;
    }

    public void hide(Node node) {
        if (!graph.contains(node)) {
            return;
        }
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
            hiddenEdges.add(ec.edge());
        }
        graph.removeNode(node);
        hiddenNodes.add(node);
    }

    /** Puts back all hidden nodes, then their edges. */
    public void unhideAll() {
        for (Node n : hiddenNodes) {
            graph.reInsertNode(n);
        }
        for (Edge e : hiddenEdges) {
            if (!graph.contains(e)) {
                graph.reInsertEdge(e);
            }
        }
        hiddenNodes.clear();
        hiddenEdges.clear();
    }
}
