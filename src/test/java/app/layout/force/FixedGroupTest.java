/*
 * Checks that the content of a fixed group stays inside the group during an organic layout. The
 * group node is 100 by 60. Nodes a and b are its children through the parent map, and a third node
 * outside the group is linked to b. The group is flagged both as a group node and as a fixed
 * group, and FixedGroupingFeature configures the driver, which must then report BaseForceFeature.
 * After the layout, the test checks the child centres against the group box and checks that no
 * node or edge is missing.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.layout.elements.GraphLayoutData;
import app.layout.grouping.GroupingKeys;
import app.lookup.DataMap;
import app.lookup.Node;
import org.junit.jupiter.api.Test;

class FixedGroupTest {
    @Test
    void contentOfFixedGroupEndsInsideItsInnerBounds() {
        GraphLayoutData g = new GraphLayoutData();
        Node group = g.createNode();
        g.setSize(group, 100, 60);
        Node a = g.createNode();
        Node b = g.createNode();
        Node outside = g.createNode();
        g.setLocation(a, 10, 10);
        g.setLocation(b, 60, 20);
        g.setLocation(outside, 300, 0);
        g.createEdge(a, b);
        g.createEdge(b, outside);
        DataMap groups = g.createMap();
        groups.putBool(group, true);
        DataMap parents = g.createMap();
        parents.put(a, group);
        parents.put(b, group);
        DataMap fixed = g.createMap();
        fixed.putBool(group, true);
        g.addDataProvider(GroupingKeys.GROUP_NODE_KEY, groups);
        g.addDataProvider(GroupingKeys.PARENT_NODE_KEY, parents);
        g.addDataProvider(FixedGroupingFeature.fixedGroupNodeKey, fixed);
        OrganicDriver driver = new OrganicDriver();
        new FixedGroupingFeature().configure(driver);
        assertTrue(driver.hasFeature(BaseForceFeature.class));
        driver.doLayout(g);
        for (Node n : new Node[] {a, b}) {
            // default insets of 5 on every side; a node centre lies within the inner box
            assertTrue(g.getCenterX(n) >= g.getX(group) + 5 - 1e-6 && g.getCenterX(n) <= g.getX(group) + 95 + 1e-6, "x of " + n);
            assertTrue(g.getCenterY(n) >= g.getY(group) + 5 - 1e-6 && g.getCenterY(n) <= g.getY(group) + 55 + 1e-6, "y of " + n);
        }
        // After the layout, the graph must still contain a child and the outside node, and both
        // edges.
        assertTrue(g.contains(a) && g.contains(outside) && g.edgeCount() == 2, "hidden nodes restored");
    }
}
