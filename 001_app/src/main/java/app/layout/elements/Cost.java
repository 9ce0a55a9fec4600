package app.layout.elements;

import app.geometry.Bounds;

/**
 * The rating of a label placement: lower is better. The kind tells where on the edge it lies: 0 in
 * the middle part, 3 near the source, 4 near the target.
 */
public class Cost {
    private final double value;
    private final byte kind;
    private final Bounds bounds;

    public Cost(double value, byte kind, Bounds bounds) {
        this.value = value;
        this.kind = kind;
        this.bounds = bounds;
    }

    public double getValue() {
        return value;
    }

    public byte getKind() {
        return kind;
    }

    /** The label box the rating was made for. */
    public Bounds getBounds() {
        return bounds;
    }
}
