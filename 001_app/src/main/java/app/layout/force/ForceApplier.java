/*
 * Base for grid-based repulsion strategies. start stores the context's layout graph and then calls
 * the subclass's computeForce, which combines the helpers below. The helpers collect nodes from
 * grid cells and feed them one at a time through applyFromNode into addRepulsion. applyToCell
 * instead treats a whole cell as one body at its center, weighted by its node count. Strength
 * depends on the owning layout's time step and mode, read through AdaptiveForceLayout's static
 * accessors. getNodeState reads the graph field, so the helpers work only after start has set it.
 */
package app.layout.force;

import app.graph.GraphNode;
import app.graph.LayoutNodeList;
import app.layout.force.grid.CellGrid;
import app.layout.force.grid.GridCell;
import app.layout.force.grid.WeightedCell;

import java.util.List;

abstract class ForceApplier {
    private final AdaptiveForceLayout owner;
    /**
     * Set by start on each call and null before the first one.
     */
    protected LayoutGraph graph;

    private ForceApplier(AdaptiveForceLayout owner) {
        this.owner = owner;
    }

    void start(LayoutNode layoutNode, LayoutContext context, MutableVector force) {
        this.graph = context.getGraph();
        this.computeForce(layoutNode, context, force);
    }

    protected abstract void computeForce(LayoutNode layoutNode, LayoutContext context, MutableVector force);

    /**
     * Repels from the other nodes in the node's own cell; removing layoutNode's own graph node
     * keeps a node from pushing on itself.
     */
    void applyToNeighbors(LayoutNode layoutNode, MutableVector force, GridCell cell, NodeLike position) {
        LayoutNodeList neighbors = new LayoutNodeList(cell.getNodes().nodes());
        neighbors.remove(layoutNode.getNode());
        this.applyToEach(layoutNode, force, neighbors, position);
    }

    /**
     * Gives the same per-node treatment as applyToEach to the node lists of the cells that
     * grid.getNeighbors returns.
     */
    void applyToCellNeighbors(LayoutNode layoutNode, MutableVector force, CellGrid grid, GridCell cell, NodeLike position) {
        int flag = Feature.OPTIMIZATION_DISABLE_CACHING_WITH_RULE;
        List cells = grid.getNeighbors(cell);

        int index = 0;
        while (index < cells.size()) {
            this.applyToEach(layoutNode, force, ((WeightedCell) cells.get(index)).getNodes(), position);
            ++index;
            if (flag != 0) {
                break;
            }
        }
    }

    void applyToEach(LayoutNode layoutNode, MutableVector force, List nodes, NodeLike position) {
        int flag = Feature.OPTIMIZATION_DISABLE_CACHING_WITH_RULE;

        int index = 0;
        while (index < nodes.size()) {
            this.applyFromNode(layoutNode, force, position, this.getNodeState((GraphNode) nodes.get(index)));
            ++index;
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Group nodes are skipped here, so only leaf nodes act individually, each with weight 1.
     */
    void applyFromNode(LayoutNode layoutNode, MutableVector force, NodeLike position, LayoutNode other) {
        if (!other.isGroup()) {
            NodeLike otherPosition = other.getPosition();
            double dx = position.getY() - otherPosition.getY();
            double dy = position.getZ() - otherPosition.getZ();
            double dz = position.getHeight() - otherPosition.getHeight();
            double otherRadius = other.getRadius();
            int weight = 1;
            this.addRepulsion(dx, dy, dz, otherRadius, weight, layoutNode, force);
        }

    }

    /**
     * Strength is the time step divided by the surface gap, passed with the mode to ForceMath.pow,
     * then multiplied by the weight and divided by distance, so dx, dy and dz act as a unit
     * direction. A weight of 4 from a cell gives four times the push of one node at the same spot.
     */
    void addRepulsion(double dx, double dy, double dz, double otherRadius, int weight, LayoutNode layoutNode, MutableVector force) {
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Zero distance leaves force untouched, since there is no direction to push along.
        if (distance != 0.0) {
            double radii = layoutNode.getRadius() + otherRadius;
            // The 0.001 floor keeps overlapping bodies from dividing by zero or flipping the sign
            // of the push.
            double gap = Math.max(distance - radii, 0.001);
            double strength = AdaptiveForceLayout.getTimeStepOf(this.owner) / gap;
            int mode = AdaptiveForceLayout.getModeOf(this.owner);
            strength = (double) weight * ForceMath.pow(strength, mode) / distance;
            force.set(dx * strength, dy * strength, dz * strength);
        }

    }

    /**
     * Works like applyToCellNeighbors, but over the cells from grid.getSurrounding, with their
     * nodes handled one by one.
     */
    void applyToCellsAt(LayoutNode layoutNode, MutableVector force, CellGrid grid, GridCell cell, NodeLike position) {
        int flag = Feature.OPTIMIZATION_DISABLE_CACHING_WITH_RULE;
        List cells = grid.getSurrounding(cell);

        int index = 0;
        while (index < cells.size()) {
            this.applyToEach(layoutNode, force, ((WeightedCell) cells.get(index)).getNodes(), position);
            ++index;
            if (flag != 0) {
                break;
            }
        }
    }

    void applyToNearbyCells(LayoutNode layoutNode, MutableVector force, CellGrid grid, GridCell cell, NodeLike position) {
        int flag = Feature.OPTIMIZATION_DISABLE_CACHING_WITH_RULE;
        List cells = grid.getSurrounding(cell);

        int index = 0;
        while (index < cells.size()) {
            WeightedCell nearbyCell = (WeightedCell) cells.get(index);
            // spread-out cells act node by node, compact ones as a whole
            if (nearbyCell.getSpread() > nearbyCell.getThreshold()) {
                this.applyToEach(layoutNode, force, nearbyCell.getNodes(), position);
                if (flag != 0) {
                    this.applyToCell(layoutNode, force, nearbyCell, position);
                }
            } else {
                this.applyToCell(layoutNode, force, nearbyCell, position);
            }

            ++index;
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Empty cells are skipped; a cell acts as one body of radius 15 at its center point, weighted
     * by its node count.
     */
    private void applyToCell(LayoutNode layoutNode, MutableVector force, WeightedCell cell, NodeLike position) {
        if (cell.getNodeCount() != 0) {
            double dx = position.getY() - cell.getCenterX();
            double dy = position.getZ() - cell.getCenterY();
            double dz = position.getHeight() - cell.getCenterZ();
            double cellRadius = 15.0;
            int weight = cell.getNodeCount();
            this.addRepulsion(dx, dy, dz, cellRadius, weight, layoutNode, force);
        }

    }

    /**
     * Repels from the grid's other cells as weighted bodies and skips the node's own cell, whose
     * nodes SpringStrategy already handles one by one through applyToNeighbors.
     */
    void applyToAllCells(LayoutNode layoutNode, MutableVector force, CellGrid grid, GridCell cell, NodeLike position) {
        int flag = Feature.OPTIMIZATION_DISABLE_CACHING_WITH_RULE;
        GridCell[][] cells = grid.getCells();

        int row = 0;
        while (row < cells.length) {
            GridCell[] rowCells = cells[row];
            int column = 0;

            // Walks the columns of one row; once past the last column it advances the row and
            // leaves the inner loop.
            while (true) {
                if (column < rowCells.length) {
                    WeightedCell otherCell = (WeightedCell) rowCells[column];
                    if (flag != 0) {
                        break;
                    }

                    if (otherCell != cell) {
                        this.applyToCell(layoutNode, force, otherCell, position);
                    }

                    ++column;
                    if (flag == 0) {
                        continue;
                    }
                }

                ++row;
                break;
            }

            if (flag != 0) {
                return;
            }
        }
    }

    /**
     * Looks the node up in the graph that start stored; called before start, it fails on the null
     * field.
     */
    LayoutNode getNodeState(GraphNode node) {
        return this.graph.getLayoutNode(node);
    }

    // Constructor used by the subclasses.
    ForceApplier(AdaptiveForceLayout owner, ConstructorMarker marker) {
        this(owner);
    }
}
