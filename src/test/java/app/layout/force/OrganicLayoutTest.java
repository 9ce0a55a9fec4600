/*
 * Tests for the organic layout. They cover spacing and neighbour distances on the example job,
 * fixed nodes, empty and single-node graphs, and the values that applyRatioPreset chooses. The
 * driver tests wire the driver through OrganicLayoutSettings.addControls before calling doLayout.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.lookup.DataMap;
import app.lookup.Graph;
import app.lookup.Node;
import examples.LayoutExample;
import java.time.Duration;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class OrganicLayoutTest {
    private static double distance(Graph g, Node a, Node b) {
        return Math.hypot(g.getCenterX(a) - g.getCenterX(b), g.getCenterY(a) - g.getCenterY(b));
    }

    @Test
    void organicJobSpreadsNodesAndKeepsNeighboursNear() {
        // Runs the job on a separate thread and aborts it after 20 seconds, so a layout that never
        // converges fails the test instead of hanging it.
        Graph g = Assertions.assertTimeoutPreemptively(Duration.ofSeconds(20), LayoutExample::organic);
        Node[] n = g.getNodeArray();
        double edges = 0;
        double others = 0;
        int ec = 0;
        int oc = 0;
        for (int i = 0; i < n.length; i++) {
            for (int j = i + 1; j < n.length; j++) {
                double d = distance(g, n[i], n[j]);
                // Every pair of node centres must end more than 30 apart.
                assertTrue(d > 30, "nodes " + n[i] + " and " + n[j] + " overlap: " + d);
                if (n[i].getEdge(n[j]) != null) {
                    edges += d;
                    ec++;
                } else {
                    others += d;
                    oc++;
                }
            }
        }
        // Compares mean distances. With no connected pair or no unconnected pair, a 0/0 average
        // gives NaN and the assertion fails.
        assertTrue(edges / ec < others / oc, "connected nodes are not nearer");
    }

    @Test
    void fixedNodesStayPut() {
        Graph g = LayoutExample.sampleGraph();
        Node fixed = g.getNodeArray()[2];
        double x = g.getCenterX(fixed);
        double y = g.getCenterY(fixed);
        DataMap fixedMap = g.createMap();
        fixedMap.putBool(fixed, true);
        // Marks only node 2 as fixed through FIXED_NODE_KEY.
        g.addDataProvider(OrganicDriver.FIXED_NODE_KEY, fixedMap);
        OrganicDriver driver = new OrganicDriver();
        new OrganicLayoutSettings().addControls(new ControlPanel(driver));
        driver.doLayout(g);
        // A tolerance of 1e-9 means the fixed node must not move at all.
        assertEquals(x, g.getCenterX(fixed), 1e-9);
        assertEquals(y, g.getCenterY(fixed), 1e-9);
        assertTrue(distance(g, g.getNodeArray()[0], g.getNodeArray()[1]) > 30);
    }

    @Test
    void emptyAndSingleNodeGraphsStopAtOnce() {
        OrganicDriver driver = new OrganicDriver();
        new OrganicLayoutSettings().addControls(new ControlPanel(driver));
        Graph empty = new Graph();
        // Laying out an empty graph must return normally and leave it empty.
        driver.doLayout(empty);
        assertEquals(0, empty.nodeCount());
        Graph one = new Graph();
        Node n = one.createNode();
        one.setLocation(n, 5, 7);
        driver.doLayout(one);
        // A lone node keeps its location (5, 7) exactly.
        assertEquals(5, one.getX(n), 1e-9);
        assertEquals(7, one.getY(n), 1e-9);
    }

    @Test
    void ratioPresetPicksStylesByThreshold() {
        OrganicLayoutSettings s = new OrganicLayoutSettings();
        // Expected values: 0.75 gives repulsion 0.1 and both styles 3; 0.3 gives styles 1 and 2;
        // NaN gives repulsion 2.0.
        s.applyRatioPreset(0.75);
        assertEquals(0.1, s.getRepulsion(), 1e-9);
        assertEquals(3, s.getPrimaryStyle());
        assertEquals(3, s.getSecondaryStyle());
        s.applyRatioPreset(0.3);
        assertEquals(1, s.getPrimaryStyle());
        assertEquals(2, s.getSecondaryStyle());
        s.applyRatioPreset(Double.NaN);
        assertEquals(2.0, s.getRepulsion(), 1e-9);
    }
}
