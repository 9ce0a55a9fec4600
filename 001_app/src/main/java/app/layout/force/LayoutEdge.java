package app.layout.force;

/**
 * Read view of an edge as the forces use it: its preferred length.
 */
public interface LayoutEdge {
    double getLength();

    void setLength(double length);

    /** The edge's weight in the spring forces: its preferred length. */
    default double getWeight() {
        return getLength();
    }
}
