/*
 * Tests for HVTreeLayouter covering four behaviours: how subtree sizes and spacings set child
 * positions in horizontal and vertical orientation, how non-tree, forest and empty graphs are
 * refused or passed over, how an edge drawn toward the selected root keeps its direction after
 * layout, and how a comparator orders siblings. Orientation, root choice and the ordering come
 * from data providers or setters applied before layout is called.
 */
package layout.tree.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import layout.base.Edge;
import layout.base.GraphException;
import layout.base.Node;
import layout.base.NodeMap;
import layout.tree.EdgeLayout;
import layout.tree.LayoutGraph;
import layout.util.NodeMaps;
import org.junit.jupiter.api.Test;

class HVTreeLayouterTest {

    /**
     * Gives the node an equal width and height, so size alone sets the footprint used by the
     * position sums below.
     */
    private static Node node(LayoutGraph g, double size) {
        Node n = g.createNode();
        g.setSize(n, size, size);
        return n;
    }

    @Test
    void subtreeSizesAddChildrenAndSpacings() {
        LayoutGraph g = new LayoutGraph();
        Node root = node(g, 30);
        g.createEdge(root, node(g, 20));
        g.createEdge(root, node(g, 20));
        HVTreeLayouter layouter = new HVTreeLayouter();
        layouter.doLayout(g);
        // row: 30 + 2 * (20 + 10) wide, 30 + 10 + 20 high; children 10 right of and below the root
        assertEquals(40, g.getX(g.nodes().node().successors().node()));
        assertEquals(40, g.getY(g.nodes().node().successors().node()));
        // Marking every node vertical makes each subtree stack its children in a column instead of
        // a row.
        NodeMap vertical = NodeMaps.create();
        for (var nc = g.nodes(); nc.ok(); nc.next()) {
            vertical.set(nc.node(), HVTreeLayouter.VERTICAL_SUBTREE_KEY);
        }
        g.addDataProvider(HVTreeLayouter.SUBTREE_ORIENTATION_KEY, vertical);
        layouter.setLevelSpacing(5);
        layouter.doLayout(g);
        var children = root.successors();
        Node first = children.node();
        children.next();
        // First child sits at root height 30 plus level spacing 5; the second follows after the
        // first child's height 20 and another 5, while x stays 40 (30 plus 10).
        assertEquals(35, g.getY(first));
        assertEquals(35 + 20 + 5, g.getY(children.node()));
        assertEquals(40, g.getX(children.node()));
    }

    @Test
    void refusesGraphsThatAreNotTreesAndLeavesEmptyOnes() {
        LayoutGraph cycle = new LayoutGraph();
        Node a = cycle.createNode();
        Node b = cycle.createNode();
        cycle.createEdge(a, b);
        cycle.createEdge(b, a);
        HVTreeLayouter layouter = new HVTreeLayouter();
        assertFalse(layouter.canLayout(cycle));
        // layout rejects the cycle just as canLayout predicts, by throwing rather than returning
        // quietly.
        assertThrows(GraphException.class, () -> layouter.layout(cycle));
        LayoutGraph forest = new LayoutGraph();
        forest.createNode();
        forest.createNode();
        assertThrows(GraphException.class, () -> layouter.doLayout(forest));
        LayoutGraph empty = new LayoutGraph();
        // layout returns without error on an empty graph, whereas doLayout on the same graph
        // throws.
        layouter.layout(empty);
        assertThrows(GraphException.class, () -> layouter.doLayout(empty));
        assertThrows(IllegalArgumentException.class, () -> layouter.setSiblingSpacing(-1));
    }

    @Test
    void edgesTowardTheRootAreRestoredWithTheirPathReversed() {
        LayoutGraph g = new LayoutGraph();
        Node root = g.createNode();
        Node child = g.createNode();
        Edge up = g.createEdge(child, root);
        NodeMap selected = NodeMaps.create();
        selected.set(root, Boolean.TRUE);
        // Selecting root makes the child-to-root edge run against tree direction.
        g.addDataProvider(HVTreeLayouter.ROOT_SELECTOR, selected);
        new HVTreeLayouter().layout(g);
        // After layout the edge still starts at child.
        assertSame(child, up.source());
        assertEquals(0, g.getX(root));
        assertEquals(40, g.getX(child));
        EdgeLayout path = g.getEdgeLayout(up);
        assertEquals(1, path.pointCount());
        // The single bend lies at x 55 and y 15, that is 15 past the child's x and 15 past the
        // root's y.
        assertEquals(55, path.getPoint(0).getX());
        assertEquals(15, path.getPoint(0).getY());
    }

    @Test
    void comparatorOrdersSiblings() {
        LayoutGraph g = new LayoutGraph();
        Node root = node(g, 30);
        Node startsRight = node(g, 30);
        Node startsLeft = node(g, 30);
        g.setLocation(startsRight, 100, 0);
        g.createEdge(root, startsRight);
        g.createEdge(root, startsLeft);
        HVTreeLayouter layouter = new HVTreeLayouter();
        layouter.setComparator(new SubtreeComparator(false));
        layouter.layout(g);
        // Although startsRight starts at x 100, the comparator alone sets order: it ends up 40
        // right of startsLeft, width 30 plus spacing 10.
        assertEquals(g.getX(startsLeft) + 40, g.getX(startsRight));
    }
}
