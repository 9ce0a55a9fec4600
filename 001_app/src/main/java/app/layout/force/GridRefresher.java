package app.layout.force;

/**
 * Empties the feature's node grid when the layout changes; the next step fills it again.
 */
class GridRefresher implements LayoutListener {
    private final NodeGridFeature feature;

    GridRefresher(NodeGridFeature feature) {
        this.feature = feature;
    }

    public void onLayoutChanged(LayoutChangeEvent e) {
        if (NodeGridFeature.getGrid(feature) != null) {
            NodeGridFeature.getGrid(feature).reset();
        }
    }
}
