/*
 * Lays out settings controls as a two-column grid, one row per call, with a label on the left and
 * an optional control on the right. Every public adder ends in the private addRow, which takes the
 * next row from a shared counter and reuses one constraints object. When a layout is bound,
 * sliders whose force is a ForceFunction2 are registered as forces, and step callbacks are
 * registered either per step or once at start.
 */
package app.layout.force;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The panel that settings groups fill: one labelled row per control. Sliders that hold a force,
 * initializers and step callbacks are also handed to the layout the panel is bound to.
 */
public class ControlPanel extends JPanel {
    /**
     * Slider resolution: a model position from 0 to 1 maps to 0..STEPS, so 0.25 becomes tick 250.
     */
    private static final int STEPS = 1000;

    private final LayoutConfiguration layout;
    private final GridBagConstraints cell = new GridBagConstraints();
    /**
     * Next free grid row; it only grows, so rows appear in call order.
     */
    private int row;

    public ControlPanel(LayoutConfiguration layout) {
        super(new GridBagLayout());
        this.layout = layout;
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        cell.insets = new Insets(2, 4, 2, 4);
        // Insets and anchor are set once and kept by every row, since addRow changes only grid
        // position and width.
        cell.anchor = GridBagConstraints.WEST;
    }

    public void addTitle(String title) {
        JLabel label = new JLabel(title);
        label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
        addRow(label, null);
    }

    public void addSlider(SliderModel model) {
        JSlider slider = new JSlider(0, STEPS, (int) Math.round(model.getPosition() * STEPS));
        JLabel value = new JLabel(model.format());
        slider.addChangeListener(e -> {
            // Turns the tick back into a 0..1 position, so tick 250 gives 0.25, then refreshes the
            // value text from the model.
            model.setPosition(slider.getValue() / (double) STEPS);
            value.setText(model.format());
        });
        JPanel control = new JPanel();
        control.add(slider);
        control.add(value);
        addRow(new JLabel(model.getName()), control);
        // A null layout or a force that is not a ForceFunction2 still shows the slider but
        // registers nothing.
        if (layout != null && model.getForce() instanceof ForceFunction2) {
            layout.addForce(model);
        }
    }

    /** A row naming a layout step; a step callback is also run at each step of the layout. */
    public void addRow(Object item) {
        addRow(new JLabel(nameOf(item)), null);
        if (layout != null && item instanceof GroupCallback) {
            layout.addGroupCallback((GroupCallback) item);
        }
    }

    public void addCheckBox(boolean selected) {
        addRow(new JCheckBox("enabled", selected), null);
    }

    public void addComboBox(Object item) {
        Object[] items = item instanceof Object[] ? (Object[]) item : new Object[] {item};
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            names[i] = nameOf(items[i]);
        }
        addRow(new JLabel("mode"), new JComboBox<>(names));
    }

    /** A row naming a layout step; a step callback is run once when the layout starts. */
    public void addControl(Object item) {
        addRow(new JLabel(nameOf(item)), null);
        // Same row as addRow(Object), but the callback becomes an initializer rather than a
        // per-step callback.
        if (layout != null && item instanceof GroupCallback) {
            layout.addInitializer((GroupCallback) item);
        }
    }

    public void addInitializer(GroupCallback initializer) {
        addControl(initializer);
    }

    public void addCallback(GroupCallback callback) {
        addRow(callback);
    }

    public void addListener(Object listener) {
        addRow(listener);
    }

    private static String nameOf(Object item) {
        if (item == null) {
            return "-";
        }
        Class<?> type = item.getClass();
        // A synthetic class with interfaces is named after its first interface; any other class
        // uses its own simple name.
        return type.isSynthetic() && type.getInterfaces().length > 0 ? type.getInterfaces()[0].getSimpleName() : type.getSimpleName();
    }

    private void addRow(JComponent label, JComponent control) {
        cell.gridy = row++;
        cell.gridx = 0;
        // With no control, the label spans both columns.
        cell.gridwidth = control == null ? 2 : 1;
        // GridBagLayout copies the constraints when a component is added, so the shared cell can
        // be changed for the next cell.
        add(label, cell);
        if (control != null) {
            cell.gridx = 1;
            add(control, cell);
        }
    }
}
