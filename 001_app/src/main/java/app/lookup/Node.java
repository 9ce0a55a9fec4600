package app.lookup;

import app.graph.GraphNode;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a Graph, with its incoming and outgoing edges.
 */
public class Node implements GraphNode {
    Graph graph;
    int index;
    final List<Edge> outEdges = new ArrayList<>();
    final List<Edge> inEdges = new ArrayList<>();

    Node(Graph graph) {
        this.graph = graph;
    }

    public Graph getGraph() {
        return graph;
    }

    public int index() {
        return index;
    }

    public int getIndex() {
        return index;
    }

    public int degree() {
        return outEdges.size() + inEdges.size();
    }

    /** All edges at this node, outgoing first. */
    public EdgeCursor edges() {
        List<Edge> all = new ArrayList<>(outEdges);
        all.addAll(inEdges);
        return new ListCursor.Edges(all);
    }

    public EdgeCursor getEdges() {
        return edges();
    }

    public EdgeCursor outEdges() {
        return new ListCursor.Edges(outEdges);
    }

    public EdgeCursor inEdges() {
        return new ListCursor.Edges(inEdges);
    }

    public Edge firstOutEdge() {
        return outEdges.isEmpty() ? null : outEdges.get(0);
    }

    /** The nodes at the other end of this node's edges. */
    public NodeCursor getNeighbors() {
        List<Node> all = new ArrayList<>();
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            all.add(ec.edge().opposite(this));
        }
        return new ListCursor.Nodes(all);
    }

    /** An edge between this node and the given one, in either direction, or null. */
    public Edge getEdge(Node other) {
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            if (ec.edge().opposite(this) == other) {
                return ec.edge();
            }
        }
        return null;
    }

    public String toString() {
        return "n" + index;
    }
}
