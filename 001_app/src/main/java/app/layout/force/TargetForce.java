/*
 * Holds a target point, a range and a direction flag for subclasses to read; each shorter
 * constructor passes defaults on to the three-argument one.
 */
package app.layout.force;

/**
 * A force towards (attracting) or away from a target point within a range.
 */
public abstract class TargetForce implements ForceFunction2 {
    protected NodeLike target;
    protected double range;
    protected boolean attracting;

    /**
     * Defaults: a fresh MutableVectorImpl as target, range 100, attracting.
     */
    protected TargetForce() {
        this(new MutableVectorImpl(), 100.0, true);
    }

    protected TargetForce(NodeLike target, double range) {
        this(target, range, true);
    }

    protected TargetForce(boolean attracting) {
        this(new MutableVectorImpl(), 100.0, attracting);
    }

    protected TargetForce(NodeLike target, double range, boolean attracting) {
        this.target = target;
        this.range = range;
        this.attracting = attracting;
    }
}
