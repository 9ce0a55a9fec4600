/*
 * Tests the editor view built on the example visual graph: fit and its toggle back, switching
 * between edit and magnifier mode, magnifier painting, dropping nodes into groups, and copying.
 * The setUp method gives each test a fresh graph, pane and 600 by 400 canvas. The helpers drive
 * the pane the way a user would: act fires a named action, mouse and drag send mouse events, and
 * paint renders the canvas into an image.
 */
package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.lookup.Edge;
import app.lookup.EdgeList;
import app.lookup.Graph;
import app.lookup.Node;
import app.view.hierarchy.HierarchyInfo;
import examples.LayoutExample;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class GraphViewTest {
    private VisualGraph g;
    private Node[] n;
    private EditorPane pane;
    private GraphCanvas canvas;

    @BeforeEach
    void setUp() {
        g = LayoutExample.visualGraph();
        n = g.getNodeArray();
        pane = new EditorPane(g);
        canvas = pane.getView();
        canvas.setSize(600, 400);
    }

    private void act(String name) {
        // Fires the named action with the canvas as the event source.
        pane.getAction(name).actionPerformed(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, name));
    }

    private void mouse(int id, double x, double y) {
        // Test coordinates are graph coordinates, so they are converted to view pixels before the
        // event is dispatched.
        Point p = canvas.toView(x, y);
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Presses at the node's centre, then drags and releases at the target, all in graph
     * coordinates.
     */
    private void drag(Node node, double x, double y) {
        mouse(MouseEvent.MOUSE_PRESSED, g.getCenterX(node), g.getCenterY(node));
        mouse(MouseEvent.MOUSE_DRAGGED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
    }

    private BufferedImage paint() {
        // The image has the same size as the canvas, so the pixel loops cover the whole view.
        BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_ARGB);
        canvas.paint(img.createGraphics());
        return img;
    }

    @Test
    void fitShowsAllNodesAndTogglesBackUnlessTheViewChangedInBetween() {
        act("Fit");
        Rectangle2D box = canvas.getContentBounds();
        Point tl = canvas.toView(box.getMinX(), box.getMinY());
        Point br = canvas.toView(box.getMaxX(), box.getMaxY());
        // The fitted content must lie within 19 to 581 across and 19 to 381 down, a margin of
        // about 20 pixels with 1 pixel of slack.
        assertTrue(tl.x >= 19 && tl.y >= 19 && br.x <= 581 && br.y <= 381, tl + " " + br);
        assertTrue(tl.x <= 21 || tl.y <= 21, "one side fills the canvas");
        double fitted = canvas.getZoom();
        // A second Fit right after the first restores zoom 1 and view point x 0.
        act("Fit");
        assertEquals(1.0, canvas.getZoom(), 1e-9);
        assertEquals(0.0, canvas.getViewPoint().getX(), 1e-9);
        act("Fit");
        // Changing the zoom by another route between two Fits drops the saved view, so the next
        // Fit fits again instead of restoring.
        canvas.setZoom(3.0);
        act("Fit");
        assertEquals(fitted, canvas.getZoom(), 1e-9, "a zoom from elsewhere drops the saved view: fits again");
    }

    @Test
    void modeActionsSwitchBetweenEditAndMagnifier() {
        assertEquals(0, pane.getMode());
        act("Magnify");
        assertEquals(1, pane.getMode());
        // Magnifier mode adds one drawable to the canvas, and edit mode removes it again.
        assertEquals(1, canvas.getDrawables().size());
        act("Edit");
        assertEquals(0, pane.getMode());
        assertTrue(canvas.getDrawables().isEmpty());
    }

    @Test
    void magnifierPaintsEveryOtherPaintAndOnlyInsideItsRing() {
        act("Fit");
        BufferedImage plain = paint();
        act("Magnify");
        mouse(MouseEvent.MOUSE_MOVED, g.getCenterX(n[0]), g.getCenterY(n[0]));
        Point a = canvas.toView(g.getCenterX(n[0]), g.getCenterY(n[0]));
        BufferedImage first = paint();
        BufferedImage second = paint();
        int changedInside = 0;
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                double d = Math.hypot(x - a.x, y - a.y);
                // The first paint after the move must match the plain image at every pixel.
                assertEquals(plain.getRGB(x, y), first.getRGB(x, y), "the first paint only re-registers");
                // Pixels farther than 103 from the anchor must match the plain image, and pixels
                // nearer than 97 are counted when they differ. The band from 97 to 103 is left
                // unchecked for the ring stroke.
                if (d > 103) {
                    assertEquals(plain.getRGB(x, y), second.getRGB(x, y), "outside the ring at " + x + "," + y);
                } else if (d < 97 && plain.getRGB(x, y) != second.getRGB(x, y)) {
                    changedInside++;
                }
            }
        }
        assertTrue(changedInside > 1000, "magnified content inside: " + changedInside);
        boolean ring = false;
        for (int y = a.y - 101; y <= a.y - 98; y++) {
            // Alpha is masked off, and a pixel counts as black when its RGB value is below
            // 0x404040.
            ring |= (second.getRGB(a.x, y) & 0xFFFFFF) < 0x404040;
        }
        assertTrue(ring, "black ring at the radius above the anchor");
    }

    @Test
    void editModeDropsIntoGroupsButNeverAGroupIntoItsOwnContent() {
        act("Fit");
        HierarchyInfo info = HierarchyInfo.of(g);
        // Dropping n5 20 below n6's centre makes n6 its parent.
        drag(n[5], g.getCenterX(n[6]), g.getCenterY(n[6]) + 20);
        assertSame(n[6], info.getParent(n[5]));
        info.setGroup(n[5], true);
        g.setSize(n[5], 60, 40);
        // n5 is now a group inside n6, so dropping n6 onto n5 would put a group into its own
        // content and must leave n6 without a parent.
        drag(n[6], g.getCenterX(n[5]), g.getCenterY(n[5]));
        assertNull(info.getParent(n[6]), "the group is not dropped into the group inside it");
        // 400 to the left of n6 lies outside every group, so n5 ends at the top level.
        drag(n[5], g.getCenterX(n[6]) - 400, g.getCenterY(n[6]));
        assertNull(info.getParent(n[5]), "dropped outside every group it goes to the top level");
    }

    @Test
    void copiesCarryCopiedVisualsAndTheTrackingBuilderRecordsEachElement() {
        // Gives n5 the parent n6 before copying, so that the later whole-graph copy can be checked
        // for the same parent.
        new HierarchyInfo(g).setParent(n[5], n[6]);
        Map copyToNode = new HashMap();
        Map nodeToCopy = new HashMap();
        Map copyToEdge = new HashMap();
        EdgeList edges = new EdgeList();
        // The builder fills the copy-to-node, node-to-copy and copy-to-edge maps and the edge list
        // while it copies.
        Graph copy = new TrackingGraphBuilder(new VisualGraphCopyFactory(), edges, copyToNode, nodeToCopy, copyToEdge).copy(g);
        VisualGraph vc = (VisualGraph) copy;
        assertEquals(7, vc.nodeCount());
        assertEquals(7, edges.size());
        for (Node node : n) {
            Node c = (Node) nodeToCopy.get(node);
            assertSame(node, copyToNode.get(c));
            // Each copied node gets its own visual object, yet keeps the same x.
            assertNotSame(g.getNodeVisual(node), vc.getNodeVisual(c));
            assertEquals(g.getX(node), vc.getX(c), 1e-9);
        }
        // The seventh copied edge must start at the copy of n0 and map back to original edge 6, so
        // copied edges keep the original order.
        Edge e = edges.get(6);
        assertSame(nodeToCopy.get(n[0]), e.source());
        assertSame(g.getEdgeArray()[6], copyToEdge.get(e));
        VisualGraph whole = (VisualGraph) new VisualGraphCopyFactory().newStateFrom(g);
        assertEquals(whole.getNodeArray()[6], HierarchyInfo.of(whole).getParent(whole.getNodeArray()[5]));
        // Moving a node in the copy must leave the original node where it was.
        vc.setLocation(vc.getNodeArray()[0], -500, -500);
        assertNotEquals(-500, g.getX(n[0]));
    }
}
