/*
 * Registers grid setup, a per-step grid refresh and a listener with a control panel, and keeps the
 * grid, its spacing and origin, and the layouters. Package helpers reach this state through static
 * accessors that take the feature as an argument. Other code looks the grid up through a data
 * provider stored on the graph's root element under DATA_PROVIDER_KEY, so it works only where such
 * a provider was registered.
 */
package app.layout.force;

import app.layout.elements.Element;
import app.layout.force.grid.ForceLayouter;
import app.layout.force.grid.Grid;
import app.layout.force.grid.GridLayouter;
import app.layout.force.grid.Point;
import app.lookup.DataProvider;

/**
 * Handles the infrastructure for the processing of node grids.
 */
public class NodeGridFeature extends SettingsGroup {

    public static final Object DATA_PROVIDER_KEY =
            "NodeGridFeature.DP_KEY_NODE_GRID";

    private Grid grid;
    private int gridSpacing;
    private Point gridOrigin;
    private ForceLayouter layouter;
    private GridLayouter gridLayouter;

    public NodeGridFeature() {
        this(300);
    }

    public NodeGridFeature(int gridSpacing) {
        this.gridSpacing = gridSpacing;
    }

    @Override
    public void addControls(ControlPanel v) {
        super.addControls(v);
        // Each of the three helpers receives this same feature, so they all share its grid state.
        v.addInitializer(new LayoutInitializer(this));
        v.addCallback(new GridUpdateListener(this));
        v.addListener(new GridRefresher(this));
    }

    /**
     * Returns the grid of the layout graph.
     *
     * @see #findGrid(app.layout.elements.Element)
     */
    public static Grid getGridOf(LayoutGraph layoutGraph) {
        // This delegates to findGrid with the root element, so it throws the same
        // IllegalStateException when no provider was registered there.
        return NodeGridFeature.findGrid(layoutGraph.getRootElement());
    }

    /**
     * Returns the grid held by the data provider registered at the given element.
     */
    public static Grid findGrid(Element element) {
        // Throws IllegalStateException when the element has no provider for the key. Otherwise the
        // provider's value for a null key is cast to Grid.
        DataProvider dp = element.getDataProvider(NodeGridFeature.DATA_PROVIDER_KEY);
        if (dp == null) {
            throw new IllegalStateException("No DataProvider containing the grid found." +
                    "Has the feature NodeGridFeature been added to the GenericOrganicLayouter?");
        }
        return (Grid) dp.get(null);
    }

    static Grid setGrid(NodeGridFeature f, Grid grid) {
        // Returns the grid just stored, so a caller can assign and use it in one expression.
        return f.grid = grid;
    }

    static int getGridSpacing(NodeGridFeature f) {
        return f.gridSpacing;
    }

    static Grid getGrid(NodeGridFeature f) {
        return f.grid;
    }

    static Point setGridOrigin(NodeGridFeature f, Point gridOrigin) {
        return f.gridOrigin = gridOrigin;
    }

    static Point getGridOrigin(NodeGridFeature f) {
        return f.gridOrigin;
    }

    static ForceLayouter setLayouter(NodeGridFeature f, ForceLayouter layouter) {
        return f.layouter = layouter;
    }

    static ForceLayouter getLayouter(NodeGridFeature f) {
        return f.layouter;
    }

    static GridLayouter setGridLayouter(NodeGridFeature f, GridLayouter gridLayouter) {
        return f.gridLayouter = gridLayouter;
    }
}
