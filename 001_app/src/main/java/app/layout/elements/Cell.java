package app.layout.elements;

import app.geom.Point;
import app.geom.Rect;
import app.lookup.Edge;

/**
 * A cell of a routing grid: an obstacle (such as a node) that routes must pass around.
 */
abstract class Cell {
    public abstract Object getElement();

    public abstract double getMinX();

    public abstract double getMinY();

    public abstract double getMaxX();

    public abstract double getMaxY();

    public abstract Rect getBounds();

    /** The sides of the cell where routes may leave it, as PortSideConstraint bits. */
    abstract int getPortSides();

    /** True if the cut (a sweep line from cutStartX to cutEndX) passes the cell. */
    public abstract boolean fitsWithin(Edge delimiter, double cutStartX, double cutEndX, CutDirection direction, CutInfo info);

    /** True if the straight route between the points passes the cell. */
    abstract boolean fitsRoute(Edge delimiter, double cutX, double cutY, Point sourcePoint, Point targetPoint, CutInfo info);

    /** How the connector meets the cell, or null if it keeps clear. */
    abstract CutInfo candidateFor(Connector connector, Connector[][] portConstraints);
}
