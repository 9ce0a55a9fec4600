package app.layout.force;

import app.util.DataProviderAdapter;

/**
 * The data provider that gives the node grid of the initializer's feature, for any key.
 */
class GridCallback2 extends DataProviderAdapter {
    private final LayoutInitializer initializer;

    GridCallback2(LayoutInitializer initializer) {
        this.initializer = initializer;
    }

    public Object get(Object key) {
        return NodeGridFeature.getGrid(LayoutInitializer.getOwner(initializer));
    }
}
