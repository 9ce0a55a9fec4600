/*
 * Holds one node's simulation state around its centre: the size and the radius and charge derived
 * from it, inertia, heat, pin and group flags, a velocity that records the last move, and a
 * displacement that sums the forces of the current step. A step clears the sum with reset, and
 * forces add to it through addForce or addDisplacement. The move method then applies a step,
 * zeroed along y for column anchors and along x for row anchors. The Position view is what forces
 * read, and it maps getY, getZ and getHeight onto x, y and z.
 */
package app.layout.force;

import app.lookup.Node;

/**
 * The simulation state of one node: centre, size, velocity, heat and the force sum of the current
 * step. Forces read the position through getPosition, whose getY, getZ and getHeight are the x, y
 * and z axes.
 */
public class NodeState implements LayoutNode {
    private final Node node;
    /**
     * The centre is package-visible; setX and setY overwrite it without changing velocity, unlike
     * move.
     */
    double x;
    double y;
    double z;
    private double width;
    private double height;
    private double radius;
    private double charge;
    private double mass = 1.0;
    private double weight = 1.0;
    /**
     * Starts at 0, so a new node is free; isFixed is true only for exactly 1.0, the value
     * OrganicDriver.start sets for nodes its fixed data provider marks.
     */
    private double inertia;
    private double heat = 1.0;
    private double margin;
    private double halfExtent;
    private boolean pinned;
    private boolean hidden;
    private boolean group;
    private boolean placed;
    private boolean horizontal;
    private boolean vertical;
    private LayoutNode parent;
    /**
     * Both vectors are final and handed out by reference, so callers of getVelocity or
     * getDisplacement see every later move or reset.
     */
    private final MutableVector velocity = new MutableVectorImpl();
    private final MutableVector displacement = new MutableVectorImpl();
    private final NodeLike position = new Position();

    NodeState(Node node, double centerX, double centerY, double width, double height) {
        this.node = node;
        this.x = centerX;
        this.y = centerY;
        setSize(width, height);
    }

    void setSize(double width, double height) {
        this.width = width;
        this.height = height;
        // Radius is half the diagonal and charge copies it, e.g. a 60 by 80 node has diagonal 100,
        // radius 50 and charge 50.
        this.radius = Math.sqrt(width * width + height * height) / 2;
        this.charge = radius;
    }

    public NodeLike getPosition() {
        return position;
    }

    public Node getId() {
        return node;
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

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getDepth() {
        return 0;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Changes only the radius; charge keeps the value the last setSize gave it.
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setGroupRadius(double radius) {
        setRadius(radius);
    }

    public void setHalfExtent(double halfExtent) {
        this.halfExtent = halfExtent;
    }

    /**
     * Stores the extent unchanged as the half extent, so getSpacing returns twice the value passed
     * here.
     */
    public void setExtent(double extent) {
        setHalfExtent(extent);
    }

    public double getCharge() {
        return charge;
    }

    /** The room a group keeps for its children: twice its half extent. */
    public double getSpacing() {
        return halfExtent * 2;
    }

    public double getMass() {
        return mass;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /** 1 for a node that never moves, 0 for a free one. */
    public double getInertia() {
        return inertia;
    }

    public void setInertia(double inertia) {
        this.inertia = inertia;
    }

    public double getHeat() {
        return heat;
    }

    public void setHeat(double heat) {
        this.heat = heat;
    }

    public double getMargin() {
        return margin;
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }

    /**
     * Edges come from the centre, e.g. x = 100 and width = 40 give a left pad of 80 and a right
     * pad of 120.
     */
    public double getPadLeft() {
        return x - width / 2;
    }

    public double getPadRight() {
        return x + width / 2;
    }

    public double getPadTop() {
        return y - height / 2;
    }

    public NodeLike getVelocity() {
        return velocity;
    }

    public boolean isFixed() {
        return inertia == 1.0;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setGroupNode(boolean group) {
        setGroup(group);
    }

    public boolean isPlaced() {
        return placed;
    }

    /** True once something placed the node on purpose. */
    public boolean isTouched() {
        return placed;
    }

    public void setPlaced(boolean placed) {
        this.placed = placed;
    }

    public LayoutNode getParent() {
        return parent;
    }

    public void setParent(LayoutNode parent) {
        this.parent = parent;
    }

    public boolean hasHorizontalForce() {
        return horizontal;
    }

    public boolean hasVerticalForce() {
        return vertical;
    }

    /** Marks the node as an anchor of a column border: it moves along x only. */
    public void markColumnAnchor() {
        horizontal = true;
    }

    /** Marks the node as an anchor of a row border: it moves along y only. */
    public void markRowAnchor() {
        vertical = true;
    }

    /** Clears the force sum of the current step. */
    public void reset() {
        // Velocity is left as is; only the next move replaces it.
        displacement.reset();
    }

    public void addDisplacement(NodeLike force) {
        displacement.addVector(force);
    }

    public void addForce(NodeLike force) {
        addDisplacement(force);
    }

    NodeLike getDisplacement() {
        return displacement;
    }

    /** Moves the node by the given step, which becomes its velocity. */
    void move(double dx, double dy, double dz) {
        // A column anchor keeps its y and a row anchor keeps its x; a node marked as both moves
        // along z only.
        if (horizontal) {
            dy = 0;
        }
        if (vertical) {
            dx = 0;
        }
        // The velocity is the step actually taken after zeroing, and OrganicDriver.step sums its
        // length over all nodes as the movement of the step.
        velocity.set(dx, dy, dz);
        x += dx;
        y += dy;
        z += dz;
    }

    public String toString() {
        // Rounds the centre to whole numbers, e.g. 12.6 and 3.4 print as 13,3.
        return node + "@" + Math.round(x) + "," + Math.round(y);
    }

    /** The position as the forces read it. */
    private final class Position implements NodeLike {
        public double getX() {
            return x;
        }

        /**
         * Returns the x coordinate here, the first axis in the view's mapping; getZ and getHeight
         * follow with y and z.
         */
        public double getY() {
            return x;
        }

        public double getZ() {
            return y;
        }

        public double getHeight() {
            return z;
        }

        public double getWidth() {
            return width;
        }

        /**
         * Length of the centre measured from the origin.
         */
        public double getLength() {
            return Math.sqrt(x * x + y * y + z * z);
        }

        public boolean isZero() {
            return x == 0 && y == 0 && z == 0;
        }

        public MutableVector subtract(NodeLike other, MutableVector store) {
            // Reads the other point through the same mapping (getY, getZ, getHeight), so the
            // result matches only for points shaped like this view.
            store.set(x - other.getY(), y - other.getZ(), z - other.getHeight());
            return store;
        }

        public double horizontalDistanceTo(NodeLike node) {
            return Math.abs(node.getY() - x);
        }

        public double verticalDistanceTo(NodeLike node) {
            return Math.abs(node.getZ() - y);
        }

        public double distanceTo(NodeLike node) {
            double dx = node.getY() - x;
            double dy = node.getZ() - y;
            double dz = node.getHeight() - z;
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }

        public MutableVector intersectWith(NodeLike node, MutableVector direction) {
            direction.set(x - node.getY(), y - node.getZ(), z - node.getHeight());
            return direction;
        }

        public boolean isPlaced() {
            return placed;
        }
    }
}
