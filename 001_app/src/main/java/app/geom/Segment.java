package app.geom;

/**
 * A line segment between two points.
 */
public class Segment {
    private final Point start;
    private final Point end;

    public Segment(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public Point getStart() {
        return start;
    }

    public Point getEnd() {
        return end;
    }

    /** The distance from p to the nearest point of the segment. */
    public double distanceTo(Point p) {
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : ((p.getX() - start.getX()) * dx + (p.getY() - start.getY()) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(start.getX() + t * dx - p.getX(), start.getY() + t * dy - p.getY());
    }
}
