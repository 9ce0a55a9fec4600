/*
 * Keeps nodes and edges in insertion-ordered lists where each element's index equals its list
 * position. Node boxes, edge bend lists and keyed data providers live in side maps. Removing an
 * element renumbers the rest, and reinserting appends at the end. Cursors and arrays are built
 * from copies, so the graph may change while they are walked. Boxes stay in their map after a node
 * is removed, so NodeHider can hide a node and put it back with its geometry intact.
 */
package app.lookup;

import app.geom.Point;
import app.geom.Rect;
import app.layout.BaseLayoutGraph;
import app.layout.elements.LayoutGraphModel;
import app.layout.NodeBounds;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A directed graph whose nodes have a box (top-left corner and size) and whose edges have a path of
 * bend points; data providers hang at it under keys.
 */
public class Graph implements BaseLayoutGraph, LayoutGraphModel {
    private final List<Node> nodes = new ArrayList<>();
    private final List<Edge> edges = new ArrayList<>();
    /**
     * Each array is {x, y, width, height}, with x and y at the top-left corner. Only createNode
     * adds entries, so geometry calls on a node not made by this graph find no box.
     */
    private final Map<Node, double[]> boxes = new HashMap<>();
    private final Map<Edge, List<Point>> paths = new HashMap<>();
    private final Map<Object, DataProvider> providers = new HashMap<>();

    public Node createNode() {
        Node n = new Node(this);
        reInsertNode(n);
        // The default box is 30 by 30 at the origin. It is set here rather than in reInsertNode,
        // so reinserting a removed node keeps its old box.
        boxes.put(n, new double[] {0, 0, 30, 30});
        return n;
    }

    public Edge createEdge(Node source, Node target) {
        Edge e = new Edge(this, source, target);
        reInsertEdge(e);
        return e;
    }

    public void reInsertNode(Node n) {
        n.graph = this;
        // The index is read before the add, so it equals the new position; for example, a third
        // node gets index 2.
        n.index = nodes.size();
        nodes.add(n);
    }

    public void reInsertEdge(Edge e) {
        e.graph = this;
        e.index = edges.size();
        edges.add(e);
        // Both end nodes get the edge at the end of their lists; nothing checks that those nodes
        // are in this graph.
        e.source.outEdges.add(e);
        e.target.inEdges.add(e);
    }

    /** Removes the node and the edges at it; the node keeps its box for a later reInsertNode. */
    public void removeNode(Node n) {
        // n.edges() copies the node's lists, so removeEdge may change them during this loop. A
        // self-loop appears twice in that copy, and its second removeEdge returns early.
        for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
            removeEdge(ec.edge());
        }
        nodes.remove(n);
        n.graph = null;
        // Renumbers every node after a removal: removing n1 from {n0, n1, n2} leaves n2 with index
        // 1.
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).index = i;
        }
    }

    public void removeEdge(Edge e) {
        // An edge not in the list is left alone, so removing an edge twice changes nothing.
        if (!edges.remove(e)) {
            return;
        }
        e.source.outEdges.remove(e);
        e.target.inEdges.remove(e);
        e.graph = null;
        for (int i = 0; i < edges.size(); i++) {
            edges.get(i).index = i;
        }
    }

    /** Moves the edge to the end of the edge lists of its nodes. */
    public void updateEdge(Edge e) {
        // Only the end nodes' lists are reordered; the graph's edge list and edge indices stay as
        // they were.
        e.source.outEdges.remove(e);
        e.source.outEdges.add(e);
        e.target.inEdges.remove(e);
        e.target.inEdges.add(e);
    }

    public boolean contains(Object item) {
        // Membership is read from the element's graph field, which insertion sets and removal
        // clears, so no list is searched.
        return item instanceof Node ? ((Node) item).graph == this : item instanceof Edge && ((Edge) item).graph == this;
    }

    public int nodeCount() {
        return nodes.size();
    }

    public int edgeCount() {
        return edges.size();
    }

    public NodeCursor nodes() {
        return new ListCursor.Nodes(nodes);
    }

    public NodeCursor nodeCursor() {
        return nodes();
    }

    public EdgeCursor edges() {
        return new ListCursor.Edges(edges);
    }

    public EdgeCursor edgeCursor() {
        return edges();
    }

    public Iterator<?> nodeObjects() {
        return new ArrayList<>(nodes).iterator();
    }

    public Node[] getNodeArray() {
        return nodes.toArray(new Node[0]);
    }

    public Edge[] getEdgeArray() {
        return edges.toArray(new Edge[0]);
    }

    public NodeMap createNodeMap() {
        return new NodeMap();
    }

    public NodeMap newNodeMap() {
        return createNodeMap();
    }

    public EdgeMap createEdgeMap() {
        return new EdgeMap();
    }

    public DataMap createMap() {
        return new DataMap();
    }

    /**
     * Does nothing here, because the graph keeps no record of the maps it hands out.
     */
    public void disposeNodeMap(NodeMap map) {
    }

    public void disposeMap(DataMap map) {
    }

    public void addDataProvider(Object key, DataProvider provider) {
        providers.put(key, provider);
    }

    public void removeDataProvider(Object key) {
        providers.remove(key);
    }

    /** The provider under the key, or null; its type is the one the caller names. */
    @SuppressWarnings("unchecked")
    public <T extends DataProvider> T getDataProvider(Object key) {
        // The cast is unchecked, so a provider of another type fails with ClassCastException where
        // the caller assigns the result.
        return (T) providers.get(key);
    }

    public <T extends DataProvider> T getNodeData(Object key) {
        return getDataProvider(key);
    }

    // ---- geometry

    public double getX(Node n) {
        return boxes.get(n)[0];
    }

    public double getY(Node n) {
        return boxes.get(n)[1];
    }

    public double getWidth(Node n) {
        return boxes.get(n)[2];
    }

    public double getHeight(Node n) {
        return boxes.get(n)[3];
    }

    public double getCenterX(Node n) {
        // Example: x 10 and width 30 give a centre x of 25.
        return getX(n) + getWidth(n) / 2;
    }

    public double getCenterY(Node n) {
        return getY(n) + getHeight(n) / 2;
    }

    public void setLocation(Node n, double x, double y) {
        double[] b = boxes.get(n);
        b[0] = x;
        b[1] = y;
    }

    public void setCenter(Node n, double x, double y) {
        // Converts the centre to a corner with the current size: a 30 by 30 box centred at (50,
        // 50) gets location (35, 35).
        setLocation(n, x - getWidth(n) / 2, y - getHeight(n) / 2);
    }

    public void setSize(Node n, double w, double h) {
        // Writes into the stored array, keeping the top-left corner fixed, so the centre moves
        // when the size changes.
        boxes.get(n)[2] = w;
        boxes.get(n)[3] = h;
    }

    public Rect getBounds(Node n) {
        return new Rect(getX(n), getY(n), getWidth(n), getHeight(n));
    }

    /** A live view of a node's box. */
    public NodeBounds getNodeBounds(Object node) {
        // Passing anything but a Node throws ClassCastException. The anonymous view reads and
        // writes the box through this graph on every call, so it follows later changes.
        Node n = (Node) node;
        return new NodeBounds() {
            public double getX() {
                return Graph.this.getX(n);
            }

            public double getY() {
                return Graph.this.getY(n);
            }

            public double getWidth() {
                return Graph.this.getWidth(n);
            }

            public double getHeight() {
                return Graph.this.getHeight(n);
            }

            public void setLocation(double x, double y) {
                Graph.this.setLocation(n, x, y);
            }
        };
    }

    /** The bend points of an edge (its ends are the centres of its nodes). */
    public List<Point> getPoints(Edge e) {
        // An empty list is stored on first access, so changes to the returned list become the
        // edge's bends.
        return paths.computeIfAbsent(e, k -> new ArrayList<>());
    }

    public void setPoints(Edge e, List<Point> points) {
        // Stores a copy, so later changes to the caller's list do not reach the edge.
        paths.put(e, new ArrayList<>(points));
    }

    /** The whole path of an edge: source centre, bends, target centre. */
    public List<Point> getPath(Edge e) {
        // Builds a new list on each call from the current node centres, so changing it alters
        // nothing stored.
        List<Point> path = new ArrayList<>();
        path.add(new Point(getCenterX(e.source), getCenterY(e.source)));
        path.addAll(getPoints(e));
        path.add(new Point(getCenterX(e.target), getCenterY(e.target)));
        return path;
    }
}
