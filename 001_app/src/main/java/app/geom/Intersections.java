package app.geom;

/**
 * Intersection tests.
 */
public final class Intersections {
    private Intersections() {
    }

    /** True if the segment (sx, sy)-(tx, ty) meets the rectangle with corners (x1, y1) and (x2, y2). */
    public static boolean intersectsLine(double x1, double y1, double x2, double y2, double sx, double sy, double tx, double ty) {
        Box box = new Box(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        return Box.intersects(box, new Segment(new Point(sx, sy), new Point(tx, ty)), 0);
    }
}
