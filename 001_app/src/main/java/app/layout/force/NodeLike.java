package app.layout.force;

/**
 * Abstraction for any node with 2D shape.
 */
public interface NodeLike {
    double getX();

    double getY();

    double getWidth();

    double getHeight();

    /**
     * All distance queries take another NodeLike, so any two shapes can be compared.
     */
    double horizontalDistanceTo(NodeLike node);

    double verticalDistanceTo(NodeLike node);

    double distanceTo(NodeLike node);

    MutableVector intersectWith(NodeLike node, MutableVector direction);

    boolean isPlaced();
}
