/*
 * Holds an edge route whose port offsets start at (0, 0), that is at the node centres, with a bend
 * list that starts empty.
 */
package app.layout.elements;

import app.geom.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * An edge route with central ports and no bends until set.
 */
public class DefaultEdgeLayout implements EdgeLayout {
    private Point source = new Point(0, 0);
    private Point target = new Point(0, 0);
    private final List<Point> points = new ArrayList<>();

    public Point getSourcePoint() {
        return source;
    }

    public Point getTargetPoint() {
        return target;
    }

    public void setSourcePoint(Point offset) {
        source = offset;
    }

    public void setTargetPoint(Point offset) {
        target = offset;
    }

    /**
     * Returns the list itself, so callers edit the bends in place.
     */
    public List<Point> getPoints() {
        return points;
    }
}
