/*
 * Keeps a mutable box as top-left corner plus size, and setCenter moves the corner so the size
 * stays. The segment test grows a copy of the box by the tolerance, accepts a segment end inside
 * it, and otherwise checks the four sides for a crossing.
 */
package app.geom;

/**
 * A movable, resizable axis-parallel box.
 */
public class Box implements GeometricValue {
    private double x;
    private double y;
    private double width;
    private double height;

    public Box(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Box(Box other) {
        this(other.x, other.y, other.width, other.height);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public Point getCenter() {
        return new Point(x + width / 2, y + height / 2);
    }

    public void setCenter(Point center) {
        x = center.getX() - width / 2;
        y = center.getY() - height / 2;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public Rect getBounds() {
        return new Rect(x, y, width, height);
    }

    public boolean contains(Point p) {
        return p.getX() >= x && p.getX() <= x + width && p.getY() >= y && p.getY() <= y + height;
    }

    /**
     * True if the segment comes nearer to the box than the tolerance (a negative tolerance asks for
     * a crossing that deep into the box).
     */
    public static boolean intersects(Box box, Segment segment, double tolerance) {
        // A tolerance of 2 on a 10 by 10 box at (0, 0) gives 14 by 14 at (-2, -2); a tolerance of
        // -6 gives width -2, so there is no hit.
        Box grown = new Box(box.x - tolerance, box.y - tolerance, box.width + 2 * tolerance, box.height + 2 * tolerance);
        if (grown.width < 0 || grown.height < 0) {
            return false;
        }
        if (grown.contains(segment.getStart()) || grown.contains(segment.getEnd())) {
            return true;
        }
        // The corners go round the box, so c[i] to c[(i + 1) % 4] covers all four sides, wrapping
        // from the last corner to the first.
        Point[] c = {new Point(grown.x, grown.y), new Point(grown.x + grown.width, grown.y),
            new Point(grown.x + grown.width, grown.y + grown.height), new Point(grown.x, grown.y + grown.height)};
        for (int i = 0; i < 4; i++) {
            if (crosses(segment.getStart(), segment.getEnd(), c[i], c[(i + 1) % 4])) {
                return true;
            }
        }
        return false;
    }

    private static boolean crosses(Point a, Point b, Point c, Point d) {
        double d1 = side(c, d, a);
        double d2 = side(c, d, b);
        double d3 = side(a, b, c);
        double d4 = side(a, b, d);
        // The ends of each segment must lie on opposite sides of, or on, the other's line; a-b
        // lying wholly on the side's line does not count as a crossing.
        return d1 * d2 <= 0 && d3 * d4 <= 0 && !(d1 == 0 && d2 == 0);
    }

    private static double side(Point p, Point q, Point r) {
        // Cross product of p-q and p-r: its sign tells which side of the line through p and q r
        // lies on, and it is zero when r is on that line.
        return (q.getX() - p.getX()) * (r.getY() - p.getY()) - (q.getY() - p.getY()) * (r.getX() - p.getX());
    }
}
