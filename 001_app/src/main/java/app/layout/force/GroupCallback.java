/*
 * Hook receiving the layout context and current step state for group handling.
 */
package app.layout.force;

public interface GroupCallback {
    void onGroups(LayoutContext context, StepState state);
}
