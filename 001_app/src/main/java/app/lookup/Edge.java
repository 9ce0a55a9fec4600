/*
 * Holds one directed edge: its graph, its index and its two end nodes. Graph fills in the graph
 * and index whenever it inserts the edge, and this edge reads its source's outgoing list to find
 * its successor.
 */
package app.lookup;

import app.graph.GraphEdge;

/**
 * A directed edge of a Graph.
 */
public class Edge implements GraphEdge {
    Graph graph;
    int index;
    Node source;
    Node target;

    Edge(Graph graph, Node source, Node target) {
        this.graph = graph;
        this.source = source;
        this.target = target;
    }

    public Graph getGraph() {
        return graph;
    }

    public int index() {
        return index;
    }

    public Node source() {
        return source;
    }

    public Node target() {
        return target;
    }

    public Node getSource() {
        return source;
    }

    public Node getTarget() {
        return target;
    }

    /**
     * For a self-loop either end gives back the same node, and a node that is not an end of this
     * edge gets the source.
     */
    public Node opposite(Node node) {
        return node == source ? target : source;
    }

    public Node getOpposite(Node node) {
        return opposite(node);
    }

    /** The next outgoing edge of this edge's source, or null. */
    public Edge nextOutEdge() {
        // If this edge is not in its source's outgoing list, i is -1, so the first outgoing edge
        // comes back, or null when that list is empty.
        int i = source.outEdges.indexOf(this);
        return i + 1 < source.outEdges.size() ? source.outEdges.get(i + 1) : null;
    }

    public String toString() {
        return "e" + index + "(" + source + "->" + target + ")";
    }
}
