package app.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * The painted form of an edge: a straight line between the borders of its end nodes with an arrow
 * head at the target.
 */
public class EdgeVisual extends ConfigurableElement {
    /** Debug switch of the view: turns on extra repaint and redraw paths. */
    static boolean debug;

    private final ArrowHeadPainter arrow = new ArrowHeadPainter();
    NodeVisual source;
    NodeVisual target;

    public EdgeVisual() {
        setPrimaryColor(Color.DARK_GRAY);
    }

    public EdgeVisual createCopy() {
        EdgeVisual copy = new EdgeVisual();
        copy.copyStyle(this);
        return copy;
    }

    /** The drawn segment: the centre line clipped at both end boxes. */
    Line2D getSegment() {
        Point2D s = new Point2D.Double(source.getCenterX(), source.getCenterY());
        Point2D t = new Point2D.Double(target.getCenterX(), target.getCenterY());
        Point2D sb = new Point2D.Double();
        Point2D tb = new Point2D.Double();
        if (!source.findIntersection(s.getX(), s.getY(), t.getX(), t.getY(), sb)) {
            sb = s;
        }
        if (!target.findIntersection(t.getX(), t.getY(), s.getX(), s.getY(), tb)) {
            tb = t;
        }
        return new Line2D.Double(sb, tb);
    }

    @Override
    public boolean contains(double x, double y) {
        return source != null && getSegment().ptSegDist(x, y) <= 3;
    }

    @Override
    public void paint(Graphics2D g) {
        if (source == null || target == null) {
            return;
        }
        Line2D line = getSegment();
        g.setColor(isSelected() ? Color.RED : getPrimaryColor());
        g.setStroke(getOutlineStyle().stroke);
        g.draw(line);
        Graphics2D head = (Graphics2D) g.create();
        head.translate(line.getX2(), line.getY2());
        head.rotate(Math.atan2(line.getY2() - line.getY1(), line.getX2() - line.getX1()));
        arrow.paint(head);
        head.dispose();
    }
}
