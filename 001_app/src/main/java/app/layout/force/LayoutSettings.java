package app.layout.force;

import app.lookup.DataProvider;

/**
 * The extra settings of the organic panel: the step that binds the running layout (so the forces
 * can read the grid cells of the nodes from it), the group step, and three more weighted forces.
 * Cell ranges come from the graph's data provider under CELL_RANGE_KEY (node to CellRange).
 */
public class LayoutSettings {
    public static final Object CELL_RANGE_KEY = "LayoutSettings.CELL_RANGE_DPKEY";

    private LayoutGraph layoutGraph;
    private final boolean toggleEnabled = true;
    private final GroupCallback primaryModel = (context, state) -> layoutGraph = state;
    private final GroupCallback secondaryModel = new SizeFlagStep();
    private final ForceFunction2 primaryValueModel = new ProportionalForce();
    private final ForceFunction2 secondaryValueModel = new RepulsiveForce();
    private final ForceFunction2 tertiaryValueModel = new PropagatingForce();

    /** The layout the settings are bound to, or null before the first step. */
    static LayoutGraph getLayoutGraph(LayoutSettings settings) {
        return settings.layoutGraph;
    }

    public GroupCallback getPrimaryModel() {
        return primaryModel;
    }

    public GroupCallback getSecondaryModel() {
        return secondaryModel;
    }

    public boolean isToggleEnabled() {
        return toggleEnabled;
    }

    public ForceFunction2 getPrimaryValueModel() {
        return primaryValueModel;
    }

    public ForceFunction2 getSecondaryValueModel() {
        return secondaryValueModel;
    }

    public ForceFunction2 getTertiaryValueModel() {
        return tertiaryValueModel;
    }

    /** The cells the node spans, or null if the graph gives none. */
    public CellRange getNodeState(LayoutNode node) {
        DataProvider ranges = layoutGraph == null ? null : layoutGraph.getRawGraph().getDataProvider(CELL_RANGE_KEY);
        return ranges == null ? null : (CellRange) ranges.get(node.getId());
    }
}
