package app.layout.elements;

import app.geom.Point;
import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Graph;
import app.lookup.Lookup;
import app.lookup.Node;
import app.lookup.NodeCursor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph whose geometry lives in a NodeLayout per node and an EdgeLayout per edge.
 */
public abstract class LayoutGraph extends Graph {
    /** Always 0: the branches taken when it is not 0 are never run. */
    static int guard;

    private final Lookup lookup;

    protected LayoutGraph() {
        this.lookup = key -> null;
    }

    /** A copy of the source's nodes and edges (not of their layouts), with the given lookup. */
    protected LayoutGraph(LayoutGraph source, Lookup lookup) {
        this.lookup = lookup;
        Map<Node, Node> copies = new HashMap<>();
        for (NodeCursor nc = source.nodes(); nc.ok(); nc.next()) {
            copies.put(nc.node(), createNode());
        }
        for (EdgeCursor ec = source.edges(); ec.ok(); ec.next()) {
            createEdge(copies.get(ec.edge().source()), copies.get(ec.edge().target()));
        }
    }

    public Lookup getLookup() {
        return lookup;
    }

    public abstract NodeLayout getNodeLayout(Node node);

    public abstract EdgeLayout getEdgeLayout(Edge edge);

    public double getX(Node n) {
        return getNodeLayout(n).getX();
    }

    public double getY(Node n) {
        return getNodeLayout(n).getY();
    }

    public double getWidth(Node n) {
        return getNodeLayout(n).getWidth();
    }

    public double getHeight(Node n) {
        return getNodeLayout(n).getHeight();
    }

    public void setLocation(Node n, double x, double y) {
        getNodeLayout(n).setLocation(x, y);
    }

    public void setSize(Node n, double w, double h) {
        getNodeLayout(n).setSize(w, h);
    }

    public List<Point> getPoints(Edge e) {
        return getEdgeLayout(e).getPoints();
    }

    /** Source port, bends, target port; ports are offsets from the node centres. */
    public List<Point> getPath(Edge e) {
        List<Point> path = super.getPath(e);
        EdgeLayout el = getEdgeLayout(e);
        Point s = path.get(0);
        Point t = path.get(path.size() - 1);
        path.set(0, new Point(s.getX() + el.getSourcePoint().getX(), s.getY() + el.getSourcePoint().getY()));
        path.set(path.size() - 1, new Point(t.getX() + el.getTargetPoint().getX(), t.getY() + el.getTargetPoint().getY()));
        return path;
    }
}
