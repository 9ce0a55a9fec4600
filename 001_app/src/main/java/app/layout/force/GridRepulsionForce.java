/*
 * Finds the grid cell under the node's position, using the position's getY and getZ as grid
 * coordinates, and adds repulsion in three passes. The passes take the other nodes in that cell,
 * then the nodes of the grid's neighbor cells, then the surrounding cells. Spread-out surrounding
 * cells act node by node and compact ones as one weighted body.
 */
package app.layout.force;

import app.layout.force.grid.CellGrid;
import app.layout.force.grid.GridCell;

class GridRepulsionForce extends ForceApplier {
    private final AdaptiveForceLayout owner;

    private GridRepulsionForce(AdaptiveForceLayout owner) {
        super(owner, (ConstructorMarker) null);
        this.owner = owner;
    }

    protected void computeForce(LayoutNode layoutNode, LayoutContext context, MutableVector force) {
        NodeLike position = layoutNode.getPosition();
        CellGrid grid = NodeGridFeature.getGridOf(context.getGraph());
        GridCell cell = grid.cellAt(position.getY(), position.getZ());
        this.applyToNeighbors(layoutNode, force, cell, position);
        this.applyToCellNeighbors(layoutNode, force, grid, cell, position);
        this.applyToNearbyCells(layoutNode, force, grid, cell, position);
    }

    // Constructor reachable from the rest of the package.
    GridRepulsionForce(AdaptiveForceLayout owner, ConstructorMarker marker) {
        this(owner);
    }
}
