/*
 * Holds the start point, end point and width of one piece of a route, all set once in the
 * constructor and never changed.
 */
package app.layout.elements;

import app.geom.Point;

/**
 * A straight piece of a route with a width.
 */
class Connector {
    private final Point start;
    private final Point end;
    private final double width;

    Connector(Point start, Point end, double width) {
        this.start = start;
        this.end = end;
        this.width = width;
    }

    Point getStart() {
        return start;
    }

    Point getEnd() {
        return end;
    }

    double getWidth() {
        return width;
    }
}
