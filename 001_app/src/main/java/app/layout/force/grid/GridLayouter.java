package app.layout.force.grid;

/**
 * The layouter of a node grid, built around the force layouter that fills it.
 */
public class GridLayouter {
    private final ForceLayouter layouter;

    public GridLayouter(ForceLayouter layouter) {
        this.layouter = layouter;
    }

    public ForceLayouter getForceLayouter() {
        return layouter;
    }
}
