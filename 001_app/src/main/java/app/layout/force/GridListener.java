package app.layout.force;

import app.layout.force.grid.ForceLayouter;
import app.layout.force.grid.Grid;

/**
 * Creates the node grid of the initializer's feature (grid spacing, origin of the force layouter)
 * if it has none yet, and fills it from the force layouter's graph.
 */
class GridListener implements Runnable {
    private final LayoutInitializer initializer;

    GridListener(LayoutInitializer initializer) {
        this.initializer = initializer;
    }

    public void run() {
        NodeGridFeature feature = LayoutInitializer.getOwner(initializer);
        ForceLayouter layouter = NodeGridFeature.getLayouter(feature);
        Grid grid = NodeGridFeature.getGrid(feature);
        if (grid == null) {
            grid = NodeGridFeature.setGrid(feature, new Grid(NodeGridFeature.getGridSpacing(feature), layouter.getOrigin()));
        }
        grid.setWeights(layouter.getWeights());
        grid.update(layouter.getGraph());
    }
}
