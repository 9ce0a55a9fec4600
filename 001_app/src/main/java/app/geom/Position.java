package app.geom;

/**
 * An immutable position with public coordinates.
 */
public class Position {
    public static final Position ORIGIN = new Position(0, 0);

    public final double x;
    public final double y;

    public Position(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
