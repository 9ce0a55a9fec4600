/*
 * Holds fixed coordinates and gives the Euclidean distance to another point.
 */
package app.geom;

/**
 * An immutable point.
 */
public class Point implements GeometricValue {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double distanceTo(Point p) {
        return Math.hypot(p.x - x, p.y - y);
    }

    public String toString() {
        // Locale.ROOT keeps the decimal mark a dot whatever the default locale.
        return String.format(java.util.Locale.ROOT, "(%.1f, %.1f)", x, y);
    }
}
