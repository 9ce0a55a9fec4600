package app.layout.force;

/**
 * What the helpers of a force layout reach of the running layout.
 */
public interface LayoutDriver {
    /** The state of the run in progress, or null. */
    LayoutGraph getLayoutGraph();

    double getScale();

    double getLimit();

    double getPreferredEdgeLength();

    double getMinimalNodeDistance();

    /** True when the nodes are moved in small shuffled blocks (animated runs). */
    boolean isActive();
}
