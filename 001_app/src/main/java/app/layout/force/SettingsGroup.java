package app.layout.force;

/**
 * A group of layout settings that puts its controls (and, through them, its forces and callbacks)
 * into a control panel.
 */
public abstract class SettingsGroup {
    public void addControls(ControlPanel v) {
        v.addTitle(getClass().getSimpleName());
    }
}
