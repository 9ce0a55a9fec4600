package app.layout.elements;

import app.geom.Point;
import app.geom.Rect;
import app.geometry.Bounds;
import app.geometry.Offset;
import app.geometry.Result;
import app.lookup.ChainList;
import java.util.ArrayList;
import java.util.List;

/**
 * The label model of an edge: a label sits at a ratio along the edge's path, shifted sideways by
 * an offset. Mode 1 lets labels move along both sides of the edge; mode 0 keeps them where they
 * are. A placement costs the area it covers of the edge's two nodes, plus its distance from the
 * middle of the edge.
 */
class RouteStrategy {
    private static final double[] POSITIONS = {0.1, 0.3, 0.5, 0.7, 0.9};
    private static final double GAP = 2;

    private final byte mode;

    RouteStrategy(byte mode) {
        this.mode = mode;
    }

    /** The cost of the given placement. */
    Object evaluate(LabelPlacement model, EdgeLayout edge, NodeLayout source, NodeLayout target) {
        Offset offset = model.getValue();
        Point size = model.getBounds().getSize();
        Rect box = place(offset, size, edge, source, target);
        double cost = overlap(box, source) + overlap(box, target) + Math.abs(offset.getPosition() - 0.5);
        byte kind = offset.getPosition() < 0.25 ? (byte) 3 : offset.getPosition() > 0.75 ? (byte) 4 : (byte) 0;
        return new Cost(cost, kind, new Bounds(size, new Point(box.getX(), box.getY())));
    }

    /** The placements the label of the slot may move to (none in mode 0). */
    ChainList evaluate(EdgePoint stop, EdgeLayout edge, NodeLayout source, NodeLayout target) {
        ChainList result = new ChainList();
        if (mode == 0 || !(stop.getState() instanceof Cost)) {
            return result;
        }
        Point size = ((Cost) stop.getState()).getBounds().getSize();
        double side = size.getY() / 2 + GAP;
        for (double position : POSITIONS) {
            for (double offset : new double[] {-side, side}) {
                LabelPlacement candidate = new LabelPlacement(new Bounds(size, null), new Offset(offset, position), null, stop, false);
                Cost cost = (Cost) evaluate(candidate, edge, source, target);
                result.add(new LabelPlacement(cost.getBounds(), candidate.getValue(), cost, stop, false));
            }
        }
        return result;
    }

    /**
     * The box of the label at the given placement; state is the Cost of its current placement, or
     * the LabelPlacement an ordering strategy took for it, which then gives the placement.
     */
    Result evaluate(Offset model, EdgeLayout edge, NodeLayout source, NodeLayout target, Object state) {
        if (state instanceof LabelPlacement) {
            LabelPlacement taken = (LabelPlacement) state;
            return new Result(place(taken.getValue(), taken.getBounds().getSize(), edge, source, target), taken.getValue());
        }
        Point size = state instanceof Cost ? ((Cost) state).getBounds().getSize() : new Point(0, 0);
        return new Result(place(model, size, edge, source, target), model);
    }

    private static Rect place(Offset offset, Point size, EdgeLayout edge, NodeLayout source, NodeLayout target) {
        List<Point> path = new ArrayList<>();
        path.add(new Point(source.getX() + source.getWidth() / 2 + edge.getSourcePoint().getX(),
            source.getY() + source.getHeight() / 2 + edge.getSourcePoint().getY()));
        path.addAll(edge.getPoints());
        path.add(new Point(target.getX() + target.getWidth() / 2 + edge.getTargetPoint().getX(),
            target.getY() + target.getHeight() / 2 + edge.getTargetPoint().getY()));
        double length = 0;
        for (int i = 1; i < path.size(); i++) {
            length += path.get(i - 1).distanceTo(path.get(i));
        }
        double along = offset.getPosition() * length;
        for (int i = 1; i < path.size(); i++) {
            Point a = path.get(i - 1);
            Point b = path.get(i);
            double piece = a.distanceTo(b);
            if (along <= piece || i == path.size() - 1) {
                double t = piece == 0 ? 0 : Math.min(1, along / piece);
                double nx = piece == 0 ? 0 : -(b.getY() - a.getY()) / piece;
                double ny = piece == 0 ? 0 : (b.getX() - a.getX()) / piece;
                double cx = a.getX() + t * (b.getX() - a.getX()) + nx * offset.getOffset();
                double cy = a.getY() + t * (b.getY() - a.getY()) + ny * offset.getOffset();
                return new Rect(cx - size.getX() / 2, cy - size.getY() / 2, size.getX(), size.getY());
            }
            along -= piece;
        }
        return new Rect(0, 0, size.getX(), size.getY());
    }

    private static double overlap(Rect box, NodeLayout node) {
        double w = Math.min(box.getX() + box.getWidth(), node.getX() + node.getWidth()) - Math.max(box.getX(), node.getX());
        double h = Math.min(box.getY() + box.getHeight(), node.getY() + node.getHeight()) - Math.max(box.getY(), node.getY());
        return w > 0 && h > 0 ? w * h : 0;
    }
}
