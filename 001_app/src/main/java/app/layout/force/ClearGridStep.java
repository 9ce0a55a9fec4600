/*
 * Disposes the owner's group hierarchy, when one is set, and then sets it to null so later steps
 * find no hierarchy.
 */
package app.layout.force;

import app.layout.grouping.GroupHierarchy;

class ClearGridStep implements GroupCallback {
    private final LayoutModel owner;

    ClearGridStep(LayoutModel owner) {
        this.owner = owner;
    }

    public void onGroups(LayoutContext context, StepState state) {
        if (LayoutModel.getLayout(this.owner) != null) {
            LayoutModel.getLayout(this.owner).dispose();
            LayoutModel.setLayout(this.owner, (GroupHierarchy) null);
        }

    }
}
