package app.view;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Keeps a component that shows a layout view current: a change schedules one update and repaint on
 * the event thread.
 */
class RowLayoutSupport {
    private final LayoutView model;
    private final JComponent component;

    RowLayoutSupport(LayoutView model, JComponent component) {
        this.model = model;
        this.component = component;
    }

    void changed() {
        SwingUtilities.invokeLater(new RepaintTask(this));
    }

    static LayoutView modelOf(RowLayoutSupport s) {
        return s.model;
    }

    static JComponent componentOf(RowLayoutSupport s) {
        return s.component;
    }
}
