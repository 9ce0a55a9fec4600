package app.layout.force;

/**
 * On each groups callback, clears the feature's grid and refills it from the step's graph. It does
 * nothing while no grid has been set.
 */
class GridUpdateListener implements GroupCallback {
    private final NodeGridFeature feature;

    GridUpdateListener(NodeGridFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onGroups(LayoutContext c, StepState state) {
        if (NodeGridFeature.getGrid(this.feature) == null) {
            return;
        }
        NodeGridFeature.getGrid(this.feature).reset();
        NodeGridFeature.getGrid(this.feature).update(state.getGraph());
    }
}
