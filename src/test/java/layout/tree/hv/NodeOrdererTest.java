/*
 * Checks that NodeOrderer gives two labels that start at the same place around a node separate
 * places. The test runs once with order mode 0 and once with mode 5, each time on a single 100 by
 * 30 node with two identical labels. placeLabels must return two taken entries. The first label
 * must stay at (0, -14), and the second must neither overlap the first nor the node.
 */
package layout.tree.hv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import layout.base.ItemList;
import layout.base.Node;
import layout.base.NodeMap;
import layout.geom.OrientedBox;
import layout.geom.Rect;
import layout.tree.DefaultLabelLayout;
import layout.tree.FreeLabelModel;
import layout.tree.LabelLayout;
import layout.tree.LayoutGraph;
import layout.util.NodeMaps;
import org.junit.jupiter.api.Test;

class NodeOrdererTest {

    private static DefaultLabelLayout label() {
        DefaultLabelLayout label = new DefaultLabelLayout();
        label.setModel(new FreeLabelModel());
        // upright 30x10 box whose upper-left corner is (0, -14), just above the node
        label.setBox(new OrientedBox(0, -4, 30, 10, 0, -1));
        return label;
    }

    @Test
    void twoLabelsAtOnePlaceGetGridPlacesThatDoNotOverlap() {
        for (int mode : new int[] {0, 5}) {
            LayoutGraph graph = new LayoutGraph();
            Node node = graph.createNode();
            graph.setSize(node, 100, 30);
            DefaultLabelLayout first = label();
            DefaultLabelLayout second = label();
            NodeMap labels = NodeMaps.create();
            labels.set(node, new LabelLayout[] {first, second});
            NodeOrderer orderer = new NodeOrderer();
            orderer.setOrderMode(mode);
            ItemList taken = orderer.placeLabels(graph, labels);
            // One taken entry per label.
            assertEquals(2, taken.size(), "mode " + mode);
            Rect a = first.getBox().getBoundingShape().getBounds();
            Rect b = second.getBox().getBoundingShape().getBounds();
            // the first label keeps its place above the node: the grid's top-left candidate
            assertEquals(0, a.x, 1e-9);
            assertEquals(-14, a.y, 1e-9);
            // The >= and <= comparisons let boxes that only touch count as apart, both here and in
            // the check against the node box.
            assertTrue(b.x >= a.x + a.width || b.x + b.width <= a.x
                || b.y >= a.y + a.height || b.y + b.height <= a.y, "mode " + mode);
            // every candidate lies outside the node
            assertTrue(b.y + b.height <= 0 || b.y >= 30 || b.x + b.width <= 0 || b.x >= 100);
        }
    }
}
