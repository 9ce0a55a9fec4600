/*
 * Checks the full view job, which opens a window, and then disposes of that window.
 */
package examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.lookup.Node;
import app.view.EditorPane;
import app.view.VisualGraph;
import app.view.hierarchy.HierarchyInfo;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class LayoutExampleViewTest {
    @Test
    @Timeout(60)
    void viewJobShowsTheGraphInAWindowAndEndsInTheMagnifier() throws Exception {
        // Opens a real window, so the test needs a display.
        EditorPane pane = LayoutExample.showView();
        VisualGraph g = pane.getView().getGraph();
        Node[] n = g.getNodeArray();
        assertTrue(pane.isShowing());
        assertTrue(pane.getView().getZoom() != 1.0, "fitted");
        assertEquals(n[6], HierarchyInfo.of(g).getParent(n[5]));
        // Mode 1 is the mode the Magnify action switches to.
        assertEquals(1, pane.getMode());
        // Disposes of the window on the event thread and waits for it, so the window is gone
        // before the test returns.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
    }
}
