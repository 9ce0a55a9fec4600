/*
 * Checks that OverlapRemover pulls a distant node towards the ellipse centre by scaling the whole
 * layout. Both nodes sit on the x axis, one at x = 10 and one at x = 400. The test calls onGroups
 * on a StepState and then reads the positions back from the per-node states.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.lookup.Graph;
import app.lookup.Node;
import org.junit.jupiter.api.Test;

class OverlapRemoverTest {
    @Test
    void nodesOutsideTheEllipseArePulledTowardsItsCentre() {
        Graph g = new Graph();
        Node inside = g.createNode();
        Node far = g.createNode();
        g.setCenter(inside, 10, 0);
        g.setCenter(far, 400, 0);
        OrganicDriver driver = new OrganicDriver();
        StepState state = new StepState(g, driver);
        new OverlapRemover(0, 0, 100, 100).onGroups(new LayoutContext(state, driver), state);
        NodeState f = state.getNodeState(far);
        NodeState i = state.getNodeState(inside);
        assertTrue(f.getX() < 400, "far node not pulled in: " + f.getX());
        // all nodes are scaled by the same factor about the centre
        assertEquals(f.getX() / 400, i.getX() / 10, 1e-9);
        // Scaling must not remove any node.
        assertEquals(2, g.nodeCount());
    }
}
