package app.layout.elements;

import app.geom.Box;
import app.geom.Segment;

/**
 * A sweep line through the routing grid.
 */
class CutDirection {
    private final Segment line;

    CutDirection(Segment line) {
        this.line = line;
    }

    boolean intersects(Box box, double tolerance) {
        return Box.intersects(box, line, tolerance);
    }
}
