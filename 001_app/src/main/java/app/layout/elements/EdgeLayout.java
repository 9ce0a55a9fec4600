package app.layout.elements;

import app.geom.Point;
import java.util.List;

/**
 * The route of an edge: its ports (offsets from the centres of its nodes) and its bend points.
 */
public interface EdgeLayout {
    Point getSourcePoint();

    Point getTargetPoint();

    void setSourcePoint(Point offset);

    void setTargetPoint(Point offset);

    /** The bend points, live. */
    List<Point> getPoints();
}
