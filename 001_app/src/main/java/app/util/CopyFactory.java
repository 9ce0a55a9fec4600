package app.util;

import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Graph;
import app.lookup.Node;
import app.lookup.NodeCursor;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the parts of a graph copy: the new graph (state), a copy of each node and edge, and what
 * the graphs themselves carry.
 */
public interface CopyFactory {
    Graph newState();

    Node createNode(Graph state, Node node);

    Edge createEdge(Graph state, Node source, Node target, Edge edge);

    void copyStates(Graph destState, Graph source, Map nodeMap, Map edgeMap);

    void connectStates(Graph dst, Graph src);

    /** Copies the graph through this factory: nodes first, then the edges between their copies. */
    default Graph copy(Graph src) {
        Graph dst = newState();
        connectStates(dst, src);
        Map<Node, Node> nodeMap = new HashMap<>();
        Map<Edge, Edge> edgeMap = new HashMap<>();
        for (NodeCursor nc = src.nodes(); nc.ok(); nc.next()) {
            nodeMap.put(nc.node(), createNode(dst, nc.node()));
        }
        for (EdgeCursor ec = src.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            edgeMap.put(e, createEdge(dst, nodeMap.get(e.source()), nodeMap.get(e.target()), e));
        }
        copyStates(dst, src, nodeMap, edgeMap);
        return dst;
    }
}
