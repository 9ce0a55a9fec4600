/*
 * Tests for edge port and edge label placement, plus two layout stage helpers. Most tests build a
 * small GraphLayoutData, either from a LayoutExample job or from the twoNodes helper. They attach
 * RouteSpec arrays to edges under LabelKeys.KEY, run EdgeLabelLayouter or a RouteCalculator, and
 * then check port positions, label boxes or candidate lists. The routes helper calls
 * RouteCalculator in a fixed order: it computes the current result first, wraps it in an
 * EdgePoint, and only then collects candidates against the edge layout and both end-node layouts.
 * Other tests check the stage order in LayoutStageChain and the provider precondition of
 * ElementOrderNormalizer.
 */
package app.layout.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.geom.Rect;
import app.lookup.Chain;
import app.lookup.ChainList;
import app.lookup.Edge;
import app.lookup.Node;
import examples.LayoutExample;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EdgeRoutesTest {
    @Test
    void labelsJobConnectsEdgesToNodeSides() {
        GraphLayoutData g = LayoutExample.labels();
        for (Edge e : g.getEdgeArray()) {
            Point s = g.getEdgeLayout(e).getSourcePoint();
            NodeLayout n = g.getNodeLayout(e.source());
            // The check treats the source point as an offset from the source node's centre. A port
            // lies on a side exactly when |x| equals half the width or |y| equals half the height,
            // with no tolerance.
            assertTrue(Math.abs(s.getX()) == n.getWidth() / 2 || Math.abs(s.getY()) == n.getHeight() / 2, "port not on a side: " + s);
        }
        // the strong constraint puts the source port of n0->n4 on top of n0
        assertEquals(-g.getNodeLayout(g.getNodeArray()[0]).getHeight() / 2, g.getEdgeLayout(g.getEdgeArray()[5]).getSourcePoint().getY());
    }

    @Test
    void labelsJobPlacesEdgeLabelsApart() {
        GraphLayoutData g = LayoutExample.labels();
        app.lookup.DataProvider labels = g.getDataProvider(LabelKeys.KEY);
        List<Rect> boxes = new ArrayList<>();
        // Counts labels that the layouter shifted away from their start, meaning any nonzero
        // offset or any position other than 0.5.
        int moved = 0;
        for (Edge e : g.getEdgeArray()) {
            RouteSpec label = ((RouteSpec[]) labels.get(e))[0];
            boxes.add(label.getResult().getBox());
            moved += label.getOffset() != 0 || label.getPosition() != 0.5 ? 1 : 0;
        }
        assertTrue(moved > 0);
        // all labels start in the middle of their edges; the ordering strategy moves them apart
        for (int i = 0; i < boxes.size(); i++) {
            for (int j = i + 1; j < boxes.size(); j++) {
                Rect a = boxes.get(i);
                Rect b = boxes.get(j);
                // Two boxes are apart when one lies wholly left of, right of, above or below the
                // other; because the test uses <=, boxes that only touch still pass.
                assertTrue(a.getX() + a.getWidth() <= b.getX() || b.getX() + b.getWidth() <= a.getX()
                    || a.getY() + a.getHeight() <= b.getY() || b.getY() + b.getHeight() <= a.getY(), a + " overlaps " + b);
            }
        }
        // without label data the layouter refuses
        GraphLayoutData bare = twoNodes();
        // The bare two-node graph has no provider under LabelKeys.KEY, so the layouter has no
        // label data to work on.
        assertThrows(IllegalStateException.class, () -> new EdgeLabelLayouter().doLayout(bare));
    }

    @Test
    void fixedLabelsAreSkippedAndLockedLabelsKeepTheirPlace() {
        GraphLayoutData g = twoNodes();
        Node c = g.createNode();
        g.setLocation(c, 100, 100);
        Edge e = g.createEdge(g.getNodeArray()[0], c);
        // The two specs differ only in the first two RouteOptions flags. The first sets the first
        // flag and is expected to get no result at all; the second sets the second flag and must
        // get a result while keeping position 0.3 and offset 0.
        RouteSpec fixed = new RouteSpec(40, 10, 0.5, 0, new RouteOptions(true, false, (byte) 0, true, true));
        RouteSpec locked = new RouteSpec(40, 10, 0.3, 0, new RouteOptions(false, true, (byte) 0, true, true));
        app.lookup.DataMap labels = g.createMap();
        labels.put(g.getEdgeArray()[0], new RouteSpec[] {fixed, locked});
        // An edge with an empty label array must pass through the layouter without error.
        labels.put(e, new RouteSpec[0]);
        g.addDataProvider(LabelKeys.KEY, labels);
        new EdgeLabelLayouter().doLayout(g);
        assertEquals(null, fixed.getResult());
        assertNotNull(locked.getResult());
        assertEquals(0.3, locked.getPosition(), 1e-9);
        assertEquals(0, locked.getOffset(), 1e-9);
    }

    @Test
    void chainRunsStagesInOrderThenTail() {
        List<String> runs = new ArrayList<>();
        // Each Step records its name before forwarding to its delegate, so the runs list shows the
        // order in which the stages are entered.
        class Step extends DelegatingLayoutStage {
            final String name;

            Step(String name) {
                this.name = name;
            }

            public boolean canLayout(LayoutGraphModel graph) {
                return canDelegateLayout(graph);
            }

            public void doLayout(LayoutGraphModel graph) {
                runs.add(name);
                doDelegateLayout(graph);
            }
        }
        LayoutAlgorithm tail = new LayoutAlgorithm() {
            public boolean canLayout(LayoutGraphModel graph) {
                return true;
            }

            public void doLayout(LayoutGraphModel graph) {
                runs.add("tail");
            }
        };
        // The chain starts as b followed by the tail. Prepending a and appending c must give a, b,
        // c, tail, so an appended stage goes after b but before the tail.
        LayoutStageChain chain = new LayoutStageChain(new Step("b"), tail);
        chain.prepend(new Step("a"));
        chain.append(new Step("c"));
        assertTrue(chain.canLayout(new GraphLayoutData()));
        chain.doLayout(new GraphLayoutData());
        assertEquals(List.of("a", "b", "c", "tail"), runs);
    }

    @Test
    void orderNormalizerNeedsItsProviders() {
        GraphLayoutData g = new GraphLayoutData();
        g.createNode();
        // A single node and no data providers are enough to make the normalizer refuse.
        assertThrows(IllegalStateException.class, () -> new ElementOrderNormalizer().doLayout(g));
    }

    /**
     * Builds two nodes at (0, 0) and (200, 0) joined by one edge, which becomes edge 0 and runs
     * from the first node to the second.
     */
    private static GraphLayoutData twoNodes() {
        GraphLayoutData g = new GraphLayoutData();
        Node a = g.createNode();
        Node b = g.createNode();
        g.setLocation(a, 0, 0);
        g.setLocation(b, 200, 0);
        g.createEdge(a, b);
        return g;
    }

    /**
     * Always uses edge 0. The current result must be stored in the EdgePoint before collectRoutes,
     * which receives it as the stop.
     */
    private static ChainList routes(GraphLayoutData g, RouteSpec spec) {
        Edge e = g.getEdgeArray()[0];
        RouteCalculator calc = new RouteCalculator(spec, e);
        EdgePoint stop = new EdgePoint();
        stop.setState(calc.calculateResult());
        return calc.collectRoutes(stop, g.getEdgeLayout(e), g.getNodeLayout(e.source()), g.getNodeLayout(e.target()));
    }

    @Test
    void labelCandidatesFollowTheOptions() {
        GraphLayoutData g = twoNodes();
        // a label overlapping the source node; candidates near either end are not allowed
        RouteSpec spec = new RouteSpec(40, 10, 0.0, 0, new RouteOptions(false, false, (byte) 0, false, false));
        ChainList all = routes(g, spec);
        LabelPlacement best = null;
        for (Chain c = all.getHead(); c != null; c = c.getNext()) {
            LabelPlacement p = (LabelPlacement) c.getValue();
            Cost cost = (Cost) p.getCost();
            // Every candidate must have cost kind 0, except that the last entry in the chain may
            // be one carrying a stop.
            assertTrue(cost.getKind() == 0 || p.getStop() != null && c.getNext() == null, "end candidate kept");
            if (best == null || cost.getValue() < ((Cost) best.getCost()).getValue()) {
                best = p;
            }
        }
        assertNotNull(best);
        // Among the kept candidates, the cheapest one sits at position 0.5, the middle of the
        // edge.
        assertEquals(0.5, best.getValue().getPosition(), 1e-9);
        // mode 1 keeps only placements cheaper than the current one (plus the current one)
        RouteSpec middle = new RouteSpec(40, 10, 0.5, 7, new RouteOptions(false, false, (byte) 1, true, true));
        ChainList cheaper = routes(g, middle);
        // The label already sits at 0.5 with offset 7, and one entry means no cheaper placement
        // was found.
        assertEquals(1, cheaper.size());
        // a locked label gets no other placement
        RouteSpec locked = new RouteSpec(40, 10, 0.3, 0, new RouteOptions(false, true, (byte) 0, true, true));
        assertEquals(1, routes(g, locked).size());
    }
}
