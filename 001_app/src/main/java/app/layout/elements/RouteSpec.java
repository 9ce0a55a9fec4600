package app.layout.elements;

import app.geom.Point;
import app.geometry.Bounds;
import app.geometry.Offset;
import app.geometry.Result;

/**
 * An edge label: its size, its position on the edge (ratio along the path and side offset), its
 * options, and the box it got.
 */
public class RouteSpec {
    private final double width;
    private final double height;
    private final RouteOptions options;
    private double offset;
    private double position;
    private Point location = new Point(0, 0);
    private Result result;

    public RouteSpec(double width, double height, double position, double offset, RouteOptions options) {
        this.width = width;
        this.height = height;
        this.position = position;
        this.offset = offset;
        this.options = options;
    }

    /** The current placement. */
    public LabelPlacement getModel() {
        return new LabelPlacement(new Bounds(getSize(), location), new Offset(offset, position), null, null, options.isLocked());
    }

    public RouteOptions getOptions() {
        return options;
    }

    public Point getSize() {
        return new Point(width, height);
    }

    public Point getLocation() {
        return location;
    }

    public double getOffset() {
        return offset;
    }

    public double getPosition() {
        return position;
    }

    public Result getResult() {
        return result;
    }

    /** Takes the placement and box of the result. */
    public void setResult(Result result) {
        this.result = result;
        this.location = new Point(result.getBox().getX(), result.getBox().getY());
        this.offset = result.getOffset().getOffset();
        this.position = result.getOffset().getPosition();
    }
}
