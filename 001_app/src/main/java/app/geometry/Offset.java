package app.geometry;

/**
 * Where a label sits on an edge: its ratio along the path (0 at the source, 1 at the target) and
 * its distance to the left (negative) or right (positive) of the path.
 */
public class Offset {
    private final double offset;
    private final double position;

    public Offset(double offset, double position) {
        this.offset = offset;
        this.position = position;
    }

    public double getOffset() {
        return offset;
    }

    public double getPosition() {
        return position;
    }

    public String toString() {
        return String.format(java.util.Locale.ROOT, "at %.2f, offset %.1f", position, offset);
    }
}
