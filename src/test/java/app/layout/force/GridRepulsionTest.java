/*
 * Places five nodes close together and checks that grid-based repulsion spreads them so that every
 * pair ends more than 40 apart. NodeGridFeature(100) adds its controls to the driver, and an
 * AdaptiveForceLayout is added as a force. The test also checks that a grid is published through
 * the graph's data providers.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.lookup.Graph;
import app.lookup.Node;
import org.junit.jupiter.api.Test;

class GridRepulsionTest {
    @Test
    void gridStrategiesPushCrowdedNodesApart() {
        Graph g = new Graph();
        Node[] n = new Node[5];
        for (int i = 0; i < n.length; i++) {
            n[i] = g.createNode();
            // x steps by 3 while y alternates between 0 and 3; for example, i = 3 gives (9, 3), so
            // all five nodes start inside a 12 by 3 area.
            g.setLocation(n[i], i * 3, (i % 2) * 3);
        }
        OrganicDriver driver = new OrganicDriver();
        new NodeGridFeature(100).addControls(new ControlPanel(driver));
        AdaptiveForceLayout adaptive = new AdaptiveForceLayout();
        // grid repulsion from the start, then the spring strategy
        adaptive.setUpperThreshold(1.1);
        driver.addForce(adaptive);
        driver.doLayout(g);
        // findGrid takes a provider lookup, so the graph's getDataProvider is passed as a method
        // reference.
        assertTrue(NodeGridFeature.findGrid(g::getDataProvider) != null, "grid published at the graph");
        for (int i = 0; i < n.length; i++) {
            for (int j = i + 1; j < n.length; j++) {
                double d = Math.hypot(g.getCenterX(n[i]) - g.getCenterX(n[j]), g.getCenterY(n[i]) - g.getCenterY(n[j]));
                assertTrue(d > 40, n[i] + " and " + n[j] + " still crowded: " + d);
            }
        }
    }
}
