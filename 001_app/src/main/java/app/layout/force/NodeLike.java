/*
 * Describes a placed shape by position and size, with distance and intersection queries. Its
 * default methods treat x, y and z as the components of a vector.
 */
package app.layout.force;

/**
 * Abstraction for any node with 2D shape.
 */
public interface NodeLike {
    double getX();

    double getY();

    double getZ();

    double getWidth();

    double getHeight();

    double horizontalDistanceTo(NodeLike node);

    double verticalDistanceTo(NodeLike node);

    double distanceTo(NodeLike node);

    MutableVector intersectWith(NodeLike node, MutableVector direction);

    boolean isPlaced();

    default double getLength() {
        // This is the Euclidean length over all three components, so (3, 4, 0) gives 5.
        return Math.sqrt(getX() * getX() + getY() * getY() + getZ() * getZ());
    }

    default boolean isZero() {
        return getX() == 0 && getY() == 0 && getZ() == 0;
    }

    /** Writes this minus the other into store. */
    default MutableVector subtract(NodeLike other, MutableVector store) {
        // The caller's store is reused rather than a new vector allocated. For example, (5, 2, 0)
        // minus (1, 1, 0) sets store to (4, 1, 0).
        store.set(getX() - other.getX(), getY() - other.getY(), getZ() - other.getZ());
        return store;
    }
}
