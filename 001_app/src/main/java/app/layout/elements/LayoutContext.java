package app.layout.elements;

import app.lookup.DataProvider;
import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Node;

/**
 * A mirror of a graph that its edge labels are placed on: its nodes and edges share the layouts of
 * the graph's, and each edge has one EvaluationSlot per label the graph holds for it under
 * LabelKeys.KEY.
 */
public class LayoutContext extends GraphLayoutData {
    private final Edge[] originalEdges;

    public LayoutContext(LayoutGraph graph) {
        super(graph);
        Node[] nodes = graph.getNodeArray();
        Node[] mirrors = getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            setNodeLayout(mirrors[i], graph.getNodeLayout(nodes[i]));
        }
        originalEdges = graph.getEdgeArray();
        Edge[] edges = getEdgeArray();
        DataProvider labels = graph.getDataProvider(LabelKeys.KEY);
        for (int i = 0; i < edges.length; i++) {
            setEdgeLayout(edges[i], graph.getEdgeLayout(originalEdges[i]));
            Object[] specs = labels == null ? null : (Object[]) labels.get(originalEdges[i]);
            EdgePoint[] slots = new EdgePoint[specs == null ? 0 : specs.length];
            for (int j = 0; j < slots.length; j++) {
                slots[j] = new EvaluationSlot();
            }
            setEdgePorts(edges[i], slots);
        }
    }

    public EdgeCursor getEdgeCursor() {
        return edges();
    }

    /** The graph's edge that the mirrored edge stands for. */
    public Object mapEdge(Edge mirrored) {
        return originalEdges[mirrored.index()];
    }

    public EdgeLayout getLayoutOfEdge(Edge edge) {
        return getEdgeLayout(edge);
    }

    public NodeLayout getLayoutOfNode(Node node) {
        return getNodeLayout(node);
    }
}
