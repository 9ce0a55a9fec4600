/*
 * Copies a graph into a fresh Graph: newState makes the target, and createNode copies a node's
 * size and location, read from the node's own graph.
 */
package app.layout.elements;

import app.lookup.Edge;
import app.lookup.Graph;
import app.lookup.Node;
import app.util.CopyFactory;
import java.util.Map;

/**
 * Copies plain graphs: each node with its box, each edge with its bend points.
 */
public class DefaultCopyFactory implements CopyFactory {
    public Graph newState() {
        return new Graph();
    }

    public Node createNode(Graph state, Node node) {
        Node copy = state.createNode();
        Graph g = node.getGraph();
        state.setSize(copy, g.getWidth(node), g.getHeight(node));
        state.setLocation(copy, g.getX(node), g.getY(node));
        return copy;
    }

    public Edge createEdge(Graph state, Node source, Node target, Edge edge) {
        // Source and target are already the copies; the original edge is only read for its bend
        // points.
        Edge copy = state.createEdge(source, target);
        state.setPoints(copy, edge.getGraph().getPoints(edge));
        return copy;
    }

    /**
     * Copies no further state between the graphs; the copied nodes and edges carry all the data
     * there is.
     */
    public void copyStates(Graph destState, Graph source, Map nodeMap, Map edgeMap) {
    }

    public void connectStates(Graph dst, Graph src) {
    }
}
