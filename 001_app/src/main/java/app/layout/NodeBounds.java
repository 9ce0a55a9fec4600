package app.layout;

/**
 * The box of a node, movable.
 */
public interface NodeBounds {
    double getX();

    double getY();

    double getWidth();

    double getHeight();

    void setLocation(double x, double y);
}
