/*
 * Repels a node from the other nodes in its own grid cell one by one and from the grid's other
 * cells as single bodies weighted by their node counts. The cell is picked by the position's getY
 * and getZ. Unlike GridRepulsionForce, it reaches the whole grid through cell-level bodies.
 */
package app.layout.force;

import app.layout.force.grid.CellGrid;
import app.layout.force.grid.GridCell;

class SpringStrategy extends ForceApplier {
    private final AdaptiveForceLayout owner;

    private SpringStrategy(AdaptiveForceLayout owner) {
        super(owner, (ConstructorMarker) null);
        this.owner = owner;
    }

    protected void computeForce(LayoutNode layoutNode, LayoutContext context, MutableVector force) {
        NodeLike position = layoutNode.getPosition();
        CellGrid grid = NodeGridFeature.getGridOf(context.getGraph());
        GridCell cell = grid.cellAt(position.getY(), position.getZ());
        this.applyToNeighbors(layoutNode, force, cell, position);
        this.applyToAllCells(layoutNode, force, grid, cell, position);
    }

    // Constructor reachable from the rest of the package.
    SpringStrategy(AdaptiveForceLayout owner, ConstructorMarker marker) {
        this(owner);
    }
}
