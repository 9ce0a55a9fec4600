/*
 * Holds one coordinate of a layout node together with a clamp range and lists of neighbouring
 * layout nodes. Subclasses define how the value is read and written and how adding a neighbour
 * narrows the range. isWithinBounds and getClampedValue then test or limit the current value
 * against the lowerBound and upperBound fields.
 */
package app.layout.force;

import app.lookup.NodeList;

/**
 * Base data of a node.
 */
abstract class BoundedNode {

    protected final Coordinate node;
    protected final NodeList incomingEdges;
    protected final NodeList outgoingEdges;
    protected int rank;
    protected double lowerBound;
    protected double upperBound;

    BoundedNode(Coordinate node, int rank) {
        this.node = node;
        this.rank = rank;
        // -Double.MAX_VALUE is used rather than Double.MIN_VALUE, which is the smallest positive
        // double, so a new node has no lower limit until a neighbour raises it.
        this.lowerBound = -Double.MAX_VALUE;
        this.incomingEdges = new NodeList();
        this.upperBound = Double.MAX_VALUE;
        this.outgoingEdges = new NodeList();
    }

    public int getRank() {
        return this.rank;
    }

    public boolean isWithinBounds() {
        double value = this.getValue();
        // Both limits are inclusive, and a NaN value fails both tests and counts as out of bounds.
        return value >= this.lowerBound && value <= this.upperBound;
    }

    public Coordinate getNode() {
        return this.node;
    }

    /**
     * With bounds 10 and 50, a value of 62 gives 50 and a value of 5 gives 10. A NaN value fails
     * both comparisons and is returned unchanged.
     */
    public double getClampedValue() {
        double value = this.getValue();
        if (value < this.lowerBound) {
            return this.lowerBound;
        }
        if (value > this.upperBound) {
            return this.upperBound;
        }
        return value;
    }

    public abstract double getValue();

    public abstract void setValue(double value);

    /**
     * This is separate from the lowerBound field, and isWithinBounds and getClampedValue read only
     * the fields.
     */
    public abstract double getLowerBound();

    public abstract double getUpperBound();

    public NodeList getIncomingEdges() {
        return incomingEdges;
    }

    public NodeList getOutgoingEdges() {
        return outgoingEdges;
    }

    public abstract void addOutgoing(LayoutNode ln);

    public abstract void addIncoming(LayoutNode ln);
}
