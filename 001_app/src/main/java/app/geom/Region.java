package app.geom;

/**
 * An area that layout data is read back into.
 */
public interface Region {
}
