/*
 * Read-only view of one simulation node: position and velocity, size, weight, charge, padding,
 * flags and parent. Its default methods offer other names for some of these.
 */
package app.layout.force;

import app.lookup.Node;

public interface LayoutNode {

    NodeLike getPosition();

    double getWeight();

    double getWidth();

    double getHeight();

    double getDepth();

    double getX();

    double getMargin();

    NodeLike getVelocity();

    double getInertia();

    double getCharge();

    double getSpacing();

    double getPadLeft();

    double getY();

    Node getId();

    boolean isFixed();

    LayoutNode getParent();

    double getPadRight();

    double getPadTop();

    boolean isHidden();

    boolean isPinned();

    boolean hasHorizontalForce();

    boolean hasVerticalForce();

    double getZ();

    double getRadius();

    double getHeat();

    boolean isGroup();

    /**
     * Aliases for getId, isHidden, hasHorizontalForce and hasVerticalForce.
     */
    default Node getNode() {
        return getId();
    }

    default boolean isInactive() {
        return isHidden();
    }

    default boolean isHorizontalOnly() {
        return hasHorizontalForce();
    }

    default boolean isVerticalOnly() {
        return hasVerticalForce();
    }

    /**
     * True only for inertia strictly below 1.0; e.g. 0.5 is scalable and 1.0 is not.
     */
    default boolean isScalable() {
        return getInertia() < 1.0;
    }
}
