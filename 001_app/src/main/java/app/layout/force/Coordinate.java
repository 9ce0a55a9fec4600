package app.layout.force;

/**
 * One coordinate of a node that a constraint keeps between bounds.
 */
interface Coordinate {
    double getValue();

    void setValue(double value);
}
