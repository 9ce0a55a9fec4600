package app.geom;

/**
 * A value that lives in the plane and turns with it (a point, a box).
 */
public interface GeometricValue {
}
