/*
 * Target force whose pull falls off linearly with distance and is zero beyond the range. When not
 * attracting, distance is measured from the node's rim and the force points away from the target.
 */
package app.layout.force;

public class PullMover extends TargetForce {
    public PullMover() {
    }

    public PullMover(NodeLike targetVector, double speed) {
        super(targetVector, speed);
    }

    public PullMover(boolean stop) {
        super(stop);
    }

    public PullMover(NodeLike newLoc, double speed, boolean stop) {
        super(newLoc, speed, stop);
    }

    public NodeLike calculate(LayoutNode node, LayoutContext context, MutableVector store) {
        NodeLike pos = node.getPosition();
        double deltaX = target.getX() - pos.getX();
        double deltaY = target.getY() - pos.getY();
        double dist;
        if(this.attracting) {
            dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        } else {
            dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY) - node.getRadius();
        }

        // The floor keeps the division below finite. Example: range 100 and distance 25 give
        // strength 0.75 along the unit direction.
        dist = Math.max(dist, 0.001D);
        if(dist > this.range || dist < 0.001D) {
            return store;
        } else {
            double strength = 1.0D - dist / this.range;
            double forceX = deltaX / dist * strength;
            double forceY = deltaY / dist * strength;
            store.setX(this.attracting?forceX:-forceX);
            store.setY(this.attracting?forceY:-forceY);
            store.setZ(0.0D);
            return store;
        }
    }
}
