package app.geometry;

import app.geom.Point;

/**
 * The box of a label: its size (width, height) and its top-left corner.
 */
public class Bounds {
    private final Point size;
    private final Point location;

    public Bounds(Point size, Point location) {
        this.size = size;
        this.location = location;
    }

    public Point getSize() {
        return size;
    }

    public Point getLocation() {
        return location;
    }
}
