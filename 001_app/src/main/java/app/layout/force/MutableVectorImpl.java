/*
 * Holds a mutable 3D vector that also serves as a point of zero size. Every arithmetic step goes
 * through set. Forces use it both to sum up forces (reset, then addVector or addScaled) and as
 * scratch storage; GroupAssignment, for example, resets one sum per force. Distances and
 * intersectWith read the other point's getX, getY and getZ directly.
 */
package app.layout.force;

/**
 * A plain 3D vector; as a shape it is a point.
 */
class MutableVectorImpl implements MutableVector {
    private double x;
    private double y;
    private double z;

    MutableVectorImpl() {
    }

    MutableVectorImpl(double x, double y, double z) {
        set(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * A point has no extent, so width and height are always 0.
     */
    public double getWidth() {
        return 0;
    }

    public double getHeight() {
        return 0;
    }

    public void setX(double value) {
        x = value;
    }

    public void setY(double value) {
        y = value;
    }

    public void setZ(double value) {
        z = value;
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void reset() {
        set(0, 0, 0);
    }

    public void add(double x, double y, double z) {
        set(this.x + x, this.y + y, this.z + z);
    }

    public void addVector(NodeLike p2) {
        add(p2.getX(), p2.getY(), p2.getZ());
    }

    public void addScaled(NodeLike another, double f) {
        add(another.getX() * f, another.getY() * f, another.getZ() * f);
    }

    public void scale(double f) {
        set(x * f, y * f, z * f);
    }

    /**
     * Divides by the length only when it is positive, so a zero vector stays zero instead of
     * turning into NaN.
     */
    public void normalize() {
        double len = getLength();
        if (len > 0) {
            scale(1 / len);
        }
    }

    /**
     * Rescales to the given length along the current direction, e.g. (3, 4, 0) becomes (6, 8, 0)
     * for 10; a zero vector has no direction and stays zero.
     */
    public void setLength(double value) {
        normalize();
        scale(value);
    }

    public double horizontalDistanceTo(NodeLike node) {
        return Math.abs(node.getX() - x);
    }

    public double verticalDistanceTo(NodeLike node) {
        return Math.abs(node.getY() - y);
    }

    public double distanceTo(NodeLike node) {
        double dx = node.getX() - x;
        double dy = node.getY() - y;
        double dz = node.getZ() - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Writes the direction from the other point to this one into direction. */
    public MutableVector intersectWith(NodeLike node, MutableVector direction) {
        direction.set(x - node.getX(), y - node.getY(), z - node.getZ());
        return direction;
    }

    public boolean isPlaced() {
        return true;
    }
}
