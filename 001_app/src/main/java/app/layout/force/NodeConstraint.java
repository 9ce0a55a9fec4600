/*
 * Binds a bounded entry to a coordinate and narrows its clamp range from full-size neighbouring
 * nodes, using the gaps of optional lower and upper Bound objects. A missing Bound counts as a gap
 * of 0.
 */
package app.layout.force;

import app.layout.elements.constraints.Bound;

/**
 * Keeps a coordinate between the bounds given by neighbouring nodes.
 */
final class NodeConstraint extends BoundedNode {

    final Bound lowerBound2;
    final Bound upperBound2;

    private NodeConstraint(Coordinate node, int rank, Bound lowerBound, Bound upperBound) {
        super(node, rank);
        this.upperBound2 = upperBound;
        this.lowerBound2 = lowerBound;
    }

    @Override
    public double getValue() {
        return this.getNode().getValue();
    }

    @Override
    public void setValue(double value) {
        this.getNode().setValue(value);
    }

    @Override
    public double getLowerBound() {
        return this.lowerBound2 == null
                ? 0d
                : this.lowerBound2.getTrailingGap();
    }

    @Override
    public double getUpperBound() {
        return this.upperBound2 == null
                ? 0d
                : this.upperBound2.getLeadingGap();
    }

    @Override
    public void addOutgoing(LayoutNode node) {
        if (OrganicLayoutPanel.isFullSizeNode(node)) {
            // Only full-size nodes, whose inertia is exactly 1, move the limit, and max keeps the
            // tightest one. For example, padRight 40 with trailing gap 5 gives 45, and a later
            // node giving 35 leaves it at 45.
            this.lowerBound = Math.max(this.lowerBound, node.getPadRight() + this.getLowerBound());
        }
        this.incomingEdges.add(node);
    }

    @Override
    public void addIncoming(LayoutNode node) {
        if (OrganicLayoutPanel.isFullSizeNode(node)) {
            // The leading gap is subtracted, so padLeft 100 with gap 10 caps the value at 90.
            // Because of min, later calls can only lower the cap.
            this.upperBound = Math.min(this.upperBound, node.getPadLeft() - this.getUpperBound());
        }
        this.outgoingEdges.add(node);
    }
}
