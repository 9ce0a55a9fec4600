package app.layout.force;

/**
 * Tells how far a force layout run has come and when it is done.
 */
public interface ConvergenceListener {
    /** Progress from 0 to 1; 1 once the run should stop. */
    double computeWeight(LayoutContext ctx);

    boolean shouldStop(LayoutContext ctx);
}
