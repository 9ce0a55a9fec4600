package app.layout.elements;

import app.geometry.Bounds;
import app.geometry.Offset;

/**
 * A place a label may take: its box, its position on the edge, its cost and its slot.
 */
public class LabelPlacement {
    private final Bounds bounds;
    private final Offset value;
    private final Object cost;
    private final EdgePoint stop;
    private final boolean fixed;

    public LabelPlacement(Bounds bounds, Offset value, Object cost, EdgePoint stop, boolean fixed) {
        this.bounds = bounds;
        this.value = value;
        this.cost = cost;
        this.stop = stop;
        this.fixed = fixed;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public Offset getValue() {
        return value;
    }

    public Object getCost() {
        return cost;
    }

    public EdgePoint getStop() {
        return stop;
    }

    public boolean isFixed() {
        return fixed;
    }
}
