package app.layout;

import app.graph.GraphNode;
import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Graph;
import app.lookup.Node;
import app.lookup.NodeCursor;
import java.util.HashMap;
import java.util.Map;

/**
 * A copy of a graph that a layout runs on, with the maps between originals and copies.
 */
public class MirroredLayoutGraph extends Graph implements DerivedGraph {
    private final Graph original;
    private final Map<Object, Object> mapped = new HashMap<>();

    public MirroredLayoutGraph(Graph original) {
        this.original = original;
        for (NodeCursor nc = original.nodes(); nc.ok(); nc.next()) {
            Node o = nc.node();
            Node c = createNode();
            setSize(c, original.getWidth(o), original.getHeight(o));
            setLocation(c, original.getX(o), original.getY(o));
            mapped.put(o, c);
            mapped.put(c, o);
        }
        for (EdgeCursor ec = original.edges(); ec.ok(); ec.next()) {
            Edge o = ec.edge();
            Edge c = createEdge(findNode(o.source()), findNode(o.target()));
            setPoints(c, original.getPoints(o));
            mapped.put(o, c);
            mapped.put(c, o);
        }
    }

    /** The copy of an original node, or null. */
    public Node findNode(Object original) {
        Object c = mapped.get(original);
        return c instanceof Node && ((Node) c).getGraph() == this ? (Node) c : null;
    }

    public Edge findEdge(Object original) {
        Object c = mapped.get(original);
        return c instanceof Edge && ((Edge) c).getGraph() == this ? (Edge) c : null;
    }

    public Node findCopy(GraphNode original) {
        return findNode(original);
    }

    /** The counterpart of an edge: the copy of an original, or the original of a copy. */
    public Edge getMappedEdge(Edge edge) {
        return (Edge) mapped.get(edge);
    }

    public Graph getOriginalGraph() {
        return original;
    }

    public LayoutSource getOriginalLayout() {
        return original;
    }
}
