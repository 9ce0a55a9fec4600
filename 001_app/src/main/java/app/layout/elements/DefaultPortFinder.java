package app.layout.elements;

import app.geom.Point;
import app.lookup.DataProvider;
import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Node;
import java.util.ArrayList;
import java.util.List;

/**
 * After its delegate's layout, connects each edge end to the middle of a side of its node: the
 * side its port constraint asks for (always, if strong), else the side that faces the other end.
 * Constraints come from the data providers under SOURCE_PORT_KEY and TARGET_PORT_KEY.
 */
public class DefaultPortFinder extends DelegatingLayoutStage implements PortFinder, CandidateFactory {
    public static final Object SOURCE_PORT_KEY = "DefaultPortFinder.SOURCE_PORT_CONSTRAINT_DPKEY";
    public static final Object TARGET_PORT_KEY = "DefaultPortFinder.TARGET_PORT_CONSTRAINT_DPKEY";
    private static final byte[] SIDES = {PortSideConstraint.NORTH, PortSideConstraint.SOUTH, PortSideConstraint.EAST, PortSideConstraint.WEST};

    private final GraphLayoutData data;

    public DefaultPortFinder(GraphLayoutData data, Object unused) {
        this.data = data;
    }

    public boolean canLayout(LayoutGraphModel graph) {
        return canDelegateLayout(graph);
    }

    public void doLayout(LayoutGraphModel graph) {
        doDelegateLayout(graph);
        findPorts(graph instanceof LayoutGraph ? (LayoutGraph) graph : data);
    }

    public void findPorts(LayoutGraph graph) {
        DataProvider sourceDp = graph.getDataProvider(SOURCE_PORT_KEY);
        DataProvider targetDp = graph.getDataProvider(TARGET_PORT_KEY);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            EdgeLayout el = graph.getEdgeLayout(e);
            el.setSourcePoint(portOffset(graph, e.source(), e.target(), constraint(sourceDp, e), e, true));
            el.setTargetPoint(portOffset(graph, e.target(), e.source(), constraint(targetDp, e), e, false));
        }
    }

    private static PortSideConstraint constraint(DataProvider dp, Edge e) {
        return dp == null ? null : (PortSideConstraint) dp.get(e);
    }

    private Point portOffset(LayoutGraph g, Node node, Node other, PortSideConstraint psc, Edge e, boolean source) {
        double dx = g.getCenterX(other) - g.getCenterX(node);
        double dy = g.getCenterY(other) - g.getCenterY(node);
        double angle = Math.atan2(dy, dx);
        List<CandidateEntry> candidates = new ArrayList<>();
        if (psc == null || psc.isAtAnySide() || !psc.isStrong()) {
            for (byte side : SIDES) {
                candidates.add(createCandidate(e, source, angle, side, 1));
            }
        }
        if (psc != null && !psc.isAtAnySide()) {
            // the asked-for side wins over any side that merely faces the other node
            candidates.add(new PortCandidateEntry(new PortCandidate(psc.getSide(), -1), 1));
        }
        CandidateEntry best = candidates.get(0);
        for (CandidateEntry c : candidates) {
            if (c.getCandidate().getCost() < best.getCandidate().getCost()) {
                best = c;
            }
        }
        double w = g.getWidth(node) / 2;
        double h = g.getHeight(node) / 2;
        switch (best.getCandidate().getSide()) {
            case PortSideConstraint.NORTH:
                return new Point(0, -h);
            case PortSideConstraint.SOUTH:
                return new Point(0, h);
            case PortSideConstraint.EAST:
                return new Point(w, 0);
            default:
                return new Point(-w, 0);
        }
    }

    public CandidateEntry createEmptyCandidate() {
        return new PortCandidateEntry(new PortCandidate(PortSideConstraint.ANY, 0), 0);
    }

    /** A candidate whose cost is the angle between the side's direction and the given direction. */
    public CandidateEntry createCandidate(Edge edge, boolean directed, double angle, double side, int connections) {
        byte s = (byte) side;
        double sideAngle = s == PortSideConstraint.NORTH ? -Math.PI / 2 : s == PortSideConstraint.SOUTH ? Math.PI / 2 : s == PortSideConstraint.EAST ? 0 : Math.PI;
        double diff = Math.abs(Math.atan2(Math.sin(angle - sideAngle), Math.cos(angle - sideAngle)));
        return new PortCandidateEntry(new PortCandidate(s, diff), connections);
    }

    /** A candidate at any side for the given end of the edge. */
    public CandidateEntry createCandidate(Edge edge, boolean source, int connections) {
        return new PortCandidateEntry(new PortCandidate(PortSideConstraint.ANY, 0), connections);
    }
}
