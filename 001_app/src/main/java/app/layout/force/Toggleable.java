package app.layout.force;

/**
 * Add a toggle to decide whether a force should be applied or not.
 */
public abstract class Toggleable implements ForceFunction2 {

    protected boolean enabled;

    /**
     * Enabled unless the other constructor says otherwise.
     */
    protected Toggleable() {
        this.enabled = true;
    }

    protected Toggleable(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Package-private, so only this package can switch a force on or off.
     */
    void enable() {
        this.enabled = true;
    }

    void disable() {
        this.enabled = false;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    boolean isDisabled() {
        return !this.enabled;
    }
}
