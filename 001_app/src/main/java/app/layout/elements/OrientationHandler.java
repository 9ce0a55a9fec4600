package app.layout.elements;

import app.geom.GeometricValue;
import app.geom.Point;
import app.lookup.DataProvider;

/**
 * Runs its delegate as if the graph were turned: 0 top to bottom, 1 right to left, 2 bottom to
 * top, 3 left to right, optionally mirrored. Port side constraints under the delegate's
 * PORT_SIDE_KEY are turned with it, and points under POINT_KEY are converted.
 */
public class OrientationHandler extends DelegatingLayoutStage {
    public static final Object PORT_SIDE_KEY = DefaultPortFinder.SOURCE_PORT_KEY;
    public static final Object POINT_KEY = "OrientationHandler.POINT_DPKEY";

    private byte layoutOrientation;
    private boolean mirrored;

    public OrientationHandler(LayoutAlgorithm delegate, byte layoutOrientation, boolean mirrored) {
        super(delegate);
        this.layoutOrientation = layoutOrientation;
        this.mirrored = mirrored;
    }

    public byte getLayoutOrientation() {
        return layoutOrientation;
    }

    public boolean isMirrored(byte orientation) {
        return mirrored;
    }

    /** Turns a point into the delegate's frame; other values pass unchanged. */
    public Object convert(GeometricValue value) {
        if (!(value instanceof Point)) {
            return value;
        }
        Point p = (Point) value;
        double x = p.getX();
        double y = p.getY();
        switch (layoutOrientation) {
            case 1:
                return new Point(mirrored ? -y : y, -x);
            case 2:
                return new Point(mirrored ? -x : x, -y);
            case 3:
                return new Point(mirrored ? -y : y, x);
            default:
                return new Point(mirrored ? -x : x, y);
        }
    }

    public boolean canLayout(LayoutGraphModel graph) {
        return canDelegateLayout(graph);
    }

    public void doLayout(LayoutGraphModel graph) {
        if (!(graph instanceof app.lookup.Graph)) {
            doDelegateLayout(graph);
            return;
        }
        app.lookup.Graph g = (app.lookup.Graph) graph;
        DataProvider ports = g.getDataProvider(PORT_SIDE_KEY);
        DataProvider points = g.getDataProvider(POINT_KEY);
        if (ports != null) {
            g.addDataProvider(PORT_SIDE_KEY, new MirroredPortMap(this, ports));
        }
        if (points != null) {
            g.addDataProvider(POINT_KEY, new NodeIdResolvingMap(this, points));
        }
        try {
            doDelegateLayout(graph);
        } finally {
            if (ports != null) {
                g.addDataProvider(PORT_SIDE_KEY, ports);
            }
            if (points != null) {
                g.addDataProvider(POINT_KEY, points);
            }
        }
    }
}
