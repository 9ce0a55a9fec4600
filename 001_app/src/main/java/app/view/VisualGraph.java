package app.view;

import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.GraphEvent;
import app.lookup.GraphListener;
import app.lookup.Node;
import app.lookup.NodeCursor;
import app.view.hierarchy.HierarchyInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph of the core whose nodes and edges have visuals (the nodes' boxes are their visuals'); it
 * tells its listeners of changes and repaints the canvases that show it.
 */
public class VisualGraph extends app.lookup.Graph implements GraphModel {
    private final Map<Node, NodeVisual> nodeVisuals = new HashMap<>();
    private final Map<Edge, EdgeVisual> edgeVisuals = new HashMap<>();
    private final List<GraphCanvas> views = new ArrayList<>();
    private final List<GraphListener> listeners = new ArrayList<>();

    public VisualGraph() {
    }

    /** A copy of the other graph: its nodes and edges with copies of their visuals, and its groups. */
    public VisualGraph(VisualGraph other) {
        Map<Node, Node> copies = new HashMap<>();
        for (NodeCursor nc = other.nodes(); nc.ok(); nc.next()) {
            copies.put(nc.node(), createNode(other.getNodeVisual(nc.node()).createCopy()));
        }
        for (EdgeCursor ec = other.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            createEdge(copies.get(e.source()), copies.get(e.target()), other.getEdgeVisual(e).createCopy());
        }
        HierarchyInfo info = HierarchyInfo.of(other);
        if (info != null) {
            HierarchyInfo copy = new HierarchyInfo(this);
            for (Map.Entry<Node, Node> c : copies.entrySet()) {
                copy.setGroup(c.getValue(), info.isGroup(c.getKey()));
                Node parent = info.getParent(c.getKey());
                copy.setParent(c.getValue(), parent == null ? null : copies.get(parent));
            }
        }
    }

    @Override
    public Node createNode() {
        return createNode(new NodeVisual());
    }

    public Node createNode(NodeVisual visual) {
        Node n = super.createNode();
        nodeVisuals.put(n, visual);
        fireGraphEvent(GraphEvent.GRAPH_CHANGED);
        return n;
    }

    @Override
    public Edge createEdge(Node source, Node target) {
        return createEdge(source, target, new EdgeVisual());
    }

    public Edge createEdge(Node source, Node target, EdgeVisual visual) {
        Edge e = super.createEdge(source, target);
        visual.source = getNodeVisual(source);
        visual.target = getNodeVisual(target);
        edgeVisuals.put(e, visual);
        fireGraphEvent(GraphEvent.GRAPH_CHANGED);
        return e;
    }

    public NodeVisual getNodeVisual(Node n) {
        return nodeVisuals.get(n);
    }

    public EdgeVisual getEdgeVisual(Edge e) {
        return edgeVisuals.get(e);
    }

    // The boxes of the graph core are the node visuals' own, so the core's layouts place the visuals.

    @Override
    public double getX(Node n) {
        return getNodeVisual(n).getX();
    }

    @Override
    public double getY(Node n) {
        return getNodeVisual(n).getY();
    }

    @Override
    public double getWidth(Node n) {
        return getNodeVisual(n).getWidth();
    }

    @Override
    public double getHeight(Node n) {
        return getNodeVisual(n).getHeight();
    }

    @Override
    public void setLocation(Node n, double x, double y) {
        getNodeVisual(n).setLocation(x, y);
    }

    @Override
    public void setSize(Node n, double w, double h) {
        getNodeVisual(n).setSize(w, h);
    }

    void addView(GraphCanvas view) {
        views.add(view);
    }

    public void removeView(GraphCanvas view) {
        views.remove(view);
    }

    public void addGraphListener(GraphListener l) {
        listeners.add(l);
    }

    /** Tells the listeners of a change of the given type and repaints the canvases. */
    public void fireGraphEvent(int type) {
        GraphEvent e = new GraphEvent(type, this);
        for (GraphListener l : new ArrayList<>(listeners)) {
            l.onGraphEvent(e);
        }
        for (GraphCanvas v : views) {
            v.repaint();
        }
    }
}
