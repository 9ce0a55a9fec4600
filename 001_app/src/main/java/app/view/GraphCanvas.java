package app.view;

import app.lookup.Edge;
import app.lookup.Node;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import javax.swing.JComponent;

/**
 * Paints a visual graph at a zoom, from a view point (the model point at the top-left corner), and
 * the drawables added to it over the graph. Zoom and view point changes are told as the "Zoom" and
 * "ViewPoint" properties.
 */
public class GraphCanvas extends JComponent {
    private static final IteratorFactory ORDER = new GraphIteratorFactory();

    private VisualGraph graph;
    private double zoom = 1.0;
    private Point2D viewPoint = new Point2D.Double();
    private final List<Drawable> drawables = new ArrayList<>();

    public GraphCanvas() {
        setPreferredSize(new Dimension(600, 400));
    }

    public GraphCanvas(VisualGraph graph) {
        this();
        setGraph(graph);
    }

    public VisualGraph getGraph() {
        return graph;
    }

    public void setGraph(VisualGraph graph) {
        if (this.graph != null) {
            this.graph.removeView(this);
        }
        this.graph = graph;
        graph.addView(this);
        repaint();
    }

    public JComponent getCanvasComponent() {
        return this;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        double old = this.zoom;
        this.zoom = zoom;
        firePropertyChange("Zoom", old, zoom);
        repaint();
    }

    public Point2D getViewPoint() {
        return new Point2D.Double(viewPoint.getX(), viewPoint.getY());
    }

    public void setViewPoint(double x, double y) {
        Point2D old = viewPoint;
        viewPoint = new Point2D.Double(x, y);
        firePropertyChange("ViewPoint", old, viewPoint);
        repaint();
    }

    /** Moves the view so the model point is in the middle of the canvas. */
    public void setCenter(double x, double y) {
        setViewPoint(x - getWidth() / 2.0 / zoom, y - getHeight() / 2.0 / zoom);
    }

    /** Sets zoom and view point; the change is shown at once, animated or not. */
    public void zoomTo(double zoom, Point2D viewPoint, boolean animated) {
        setZoom(zoom);
        setViewPoint(viewPoint.getX(), viewPoint.getY());
    }

    /** Zooms and moves so the whole graph fits the canvas with a margin of 20 pixels. */
    public void fitContent(boolean animated) {
        Rectangle2D box = getContentBounds();
        if (box == null || getWidth() <= 40 || getHeight() <= 40) {
            return;
        }
        double z = Math.min((getWidth() - 40) / Math.max(box.getWidth(), 1), (getHeight() - 40) / Math.max(box.getHeight(), 1));
        zoomTo(z, new Point2D.Double(box.getCenterX() - getWidth() / 2.0 / z, box.getCenterY() - getHeight() / 2.0 / z), animated);
    }

    /** The box around all nodes, or null for an empty graph. */
    public Rectangle2D getContentBounds() {
        Rectangle2D box = null;
        for (Node n : graph.getNodeArray()) {
            NodeVisual v = graph.getNodeVisual(n);
            Rectangle2D r = new Rectangle2D.Double(v.getX(), v.getY(), v.getWidth(), v.getHeight());
            box = box == null ? r : box.createUnion(r);
        }
        return box;
    }

    public void updateView() {
        repaint();
    }

    public void addDrawable(Drawable d) {
        drawables.add(d);
        repaint();
    }

    public void removeDrawable(Drawable d) {
        drawables.remove(d);
        repaint();
    }

    public Collection getDrawables() {
        return new ArrayList<>(drawables);
    }

    /** The model point under the canvas pixel. */
    public Point2D toModel(int x, int y) {
        return new Point2D.Double(viewPoint.getX() + x / zoom, viewPoint.getY() + y / zoom);
    }

    /** The canvas pixel over the model point. */
    public java.awt.Point toView(double x, double y) {
        return new java.awt.Point((int) Math.round((x - viewPoint.getX()) * zoom), (int) Math.round((y - viewPoint.getY()) * zoom));
    }

    /** The topmost node whose visual holds the model point, or null. */
    public Node nodeAt(double x, double y) {
        for (Iterator it = ORDER.iterateReverse(graph, 0x01); it.hasNext(); ) {
            Node n = (Node) it.next();
            if (graph.getNodeVisual(n).contains(x, y)) {
                return n;
            }
        }
        return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        paintGraph((Graphics2D) g);
    }

    /** Paints the graph and the drawables at this canvas's zoom and view point. */
    public void paintGraph(Graphics2D g) {
        if (graph == null) {
            return;
        }
        Graphics2D mg = (Graphics2D) g.create();
        mg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        mg.scale(zoom, zoom);
        mg.translate(-viewPoint.getX(), -viewPoint.getY());
        for (Iterator it = ORDER.iterate(graph, 0x03); it.hasNext(); ) {
            Object item = it.next();
            Realizer r = item instanceof Node ? graph.getNodeVisual((Node) item) : graph.getEdgeVisual((Edge) item);
            r.paint(mg);
        }
        for (Drawable d : new ArrayList<>(drawables)) {
            d.paint(mg);
        }
        mg.dispose();
    }
}
