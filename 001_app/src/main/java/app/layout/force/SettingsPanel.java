package app.layout.force;

/**
 * The organic settings as a panel of controls: the base of panels that replace its forces.
 */
public class SettingsPanel extends OrganicLayoutSettings {
    /** Shows this panel's controls in a new ControlPanel bound to the given layout. */
    public ControlPanel createPanel(LayoutConfiguration layout) {
        ControlPanel panel = new ControlPanel(layout);
        addControls(panel);
        return panel;
    }
}
