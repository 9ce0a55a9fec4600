/*
 * Counts the sliders in Swing control panels and checks that one slider drives a setting.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import examples.LayoutExample;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JSlider;
import org.junit.jupiter.api.Test;

class OrganicLayoutPanelTest {
    /**
     * Recurses only into JPanel children, so a slider nested inside any other kind of container is
     * not counted.
     */
    private static void collect(Component c, List<JSlider> sliders) {
        if (c instanceof JSlider) {
            sliders.add((JSlider) c);
        }
        if (c instanceof JPanel) {
            for (Component child : ((JPanel) c).getComponents()) {
                collect(child, sliders);
            }
        }
    }

    @Test
    void panelJobShowsSlidersThatDriveTheForces() {
        ControlPanel panel = LayoutExample.panel();
        List<JSlider> sliders = new ArrayList<>();
        collect(panel, sliders);
        // five organic sliders, three of the panel settings, two of the inner model
        assertEquals(10, sliders.size());
        OrganicLayoutPanel settings = new OrganicLayoutPanel(false);
        ControlPanel own = settings.createPanel(new OrganicDriver());
        List<JSlider> ownSliders = new ArrayList<>();
        collect(own, ownSliders);
        // Moving the first slider of a fresh panel to its maximum must set the primary scale to
        // 50.0.
        ownSliders.get(0).setValue(ownSliders.get(0).getMaximum());
        assertEquals(50.0, settings.getPrimaryScale(), 1e-9);
        // The primaryScale setting must hold an OverlapForce.
        assertTrue(settings.primaryScale.getForce() instanceof OverlapForce);
    }
}
