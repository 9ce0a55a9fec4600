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

    /** Takes a group result that a later step puts to use. */
    void register(GroupAssignment result);

    /** Puts a registered group result to use: its forces act from the next step on. */
    void apply(GroupAssignment result);
}
