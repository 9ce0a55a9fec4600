/*
 * Grid constraint force: for a node that is not pinned, it sums pushes from the rows and columns
 * of the node's grid cell, taken from the enclosing GridLayouter, and writes the total into the
 * supplied vector. Nodes limited to vertical or horizontal motion react to the neighbours listed
 * on their top row or left column. Free nodes react to all four bounding lines.
 */
package app.layout.force;

import app.lookup.Cursor;

final class ForceModel implements ForceFunction2 {
    private static final double ZERO = 0.0D;
    private int mode;
    private final GridLayouter outer;

    ForceModel(GridLayouter grid) {
        this.outer = grid;
        // Mode is the decay exponent and defaults to 3. Modes 1 and 2 have dedicated formulas; any
        // other value uses the general power law.
        this.mode = 3;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // A node on the wrong side of the boundary is pushed back strongly,
    // otherwise the force decays with the free gap according to the mode.
    private double computeForce(double position, double otherPosition, double radius, double spacing, boolean upstream) {
        double delta = position - otherPosition;
        // same means the node is on the wrong side of the boundary: at or past it when upstream,
        // at or before it otherwise. Because delta 0 always counts as wrong side, the code below
        // never sees abs equal to 0.
        boolean same = upstream && delta >= 0.0D || !upstream && delta <= 0.0D;
        double abs = Math.abs(delta);
        if(same) {
            // Example, mode 3, position 10, boundary 0, radius 2, spacing 4, upstream: delta 10 is
            // past the boundary, so the force is (10+2+4)^3 = 4096, returned as -4096.
            double force = ForceMath.pow(abs + radius + spacing, this.mode);
            return upstream?-force:force;
        }

        // With the same numbers but downstream, the node is on the free side. The gap is 10 - 2 =
        // 8, and the magnitude is (4/8)^3 = 0.125 with delta's sign. Mode 1 gives 0.5 and mode 2
        // gives 0.25.
        double gap = Math.max(abs - radius, 0.001D);
        double factor;
        switch(this.mode) {
            case 1:
                factor = spacing / (gap * abs);
                return delta * factor;
            case 2:
                break;
            default: {
                double scaled = ForceMath.pow(spacing / gap, this.mode) / abs;
                return delta * scaled;
            }
        }

        factor = spacing * spacing / (gap * gap * abs);
        return delta * factor;
    }

    public NodeLike calculate(LayoutNode node, LayoutContext context, MutableVector store) {
        // Without a grid, or for a pinned node, the store is returned untouched.
        if(GridLayouter.getGrid(this.outer) != null && !node.isPinned()) {
            double centerX = node.getX();
            double centerY = node.getY();
            if(node.isVerticalOnly()) {
                BoundedNode row = this.outer.getCell(node).getTopRow();
                double force = 0.0D;
                double spacing = row.getLowerBound() + ZERO;
                // Incoming row neighbours use the row's lower bound as spacing with upstream
                // false. Outgoing ones use the upper bound with upstream true. Only y is set.
                for(Cursor it = row.getIncomingEdges().cursor(); it.ok(); it.next()) {
                    LayoutNode other = (LayoutNode)it.current();
                    force += this.computeForce(centerY, other.getY(), other.getRadius(), spacing, false);
                }

                spacing = row.getUpperBound() + ZERO;
                for(Cursor it = row.getOutgoingEdges().cursor(); it.ok(); it.next()) {
                    LayoutNode other = (LayoutNode)it.current();
                    force += this.computeForce(centerY, other.getY(), other.getRadius(), spacing, true);
                }

                store.set(0.0D, force, 0.0D);
                return store;
            }

            if(node.isHorizontalOnly()) {
                NodeConstraint column = this.outer.getCell(node).getLeftColumn();
                double force = 0.0D;
                double spacing = column.getLowerBound() + ZERO;
                for(Cursor it = column.getIncomingEdges().cursor(); it.ok(); it.next()) {
                    LayoutNode other = (LayoutNode)it.current();
                    force += this.computeForce(centerX, other.getX(), other.getRadius(), spacing, false);
                }

                spacing = column.getUpperBound() + ZERO;
                for(Cursor it = column.getOutgoingEdges().cursor(); it.ok(); it.next()) {
                    LayoutNode other = (LayoutNode)it.current();
                    force += this.computeForce(centerX, other.getX(), other.getRadius(), spacing, true);
                }

                store.set(force, 0.0D, 0.0D);
                return store;
            }

            double forceX = 0.0D;
            // The left column and top row use upstream false with their upper bounds. The right
            // column and bottom row use upstream true with their lower bounds. All four use the
            // node's own radius, and z stays 0.
            NodeConstraint left = this.outer.getCell(node).getLeftColumn();
            double forceX1 = forceX + this.computeForce(centerX, left.getValue(), node.getRadius(), left.getUpperBound() + ZERO, false);
            NodeConstraint right = this.outer.getCell(node).getRightColumn();
            double forceX2 = forceX1 + this.computeForce(centerX, right.getValue(), node.getRadius(), right.getLowerBound() + ZERO, true);
            double forceY = 0.0D;
            BoundedNode top = this.outer.getCell(node).getTopRow();
            double forceY1 = forceY + this.computeForce(centerY, top.getValue(), node.getRadius(), top.getUpperBound() + ZERO, false);
            BoundedNode bottom = this.outer.getCell(node).getBottomRow();
            store.set(forceX2, forceY1 + this.computeForce(centerY, bottom.getValue(), node.getRadius(), bottom.getLowerBound() + ZERO, true), 0.0D);
            return store;
        }

        return store;
    }
}
