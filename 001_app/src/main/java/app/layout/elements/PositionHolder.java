package app.layout.elements;

/**
 * A movable point with the bounds of the force that may act on it and its spacing.
 */
public interface PositionHolder {
    double getX();

    void setX(double x);

    double getY();

    void setY(double y);

    double getMaxForce();

    double getMinForce();

    double getSpacing();
}
