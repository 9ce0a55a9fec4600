/*
 * Holds a fixed rectangle by top-left corner and size; the bean-style getters and the short
 * accessors return the same four fields.
 */
package app.geom;

/**
 * An immutable axis-parallel rectangle given by its top-left corner and size.
 */
public class Rect {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public Rect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double width() {
        return width;
    }

    public double height() {
        return height;
    }

    public String toString() {
        // Prints the corner, then the size, with one decimal each; Locale.ROOT keeps the decimal
        // mark from following the default locale.
        return String.format(java.util.Locale.ROOT, "[%.1f, %.1f, %.1f x %.1f]", x, y, width, height);
    }
}
