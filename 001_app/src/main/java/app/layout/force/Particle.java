/*
 * Force that pulls a node back toward a fixed position once it strays farther than distance minus
 * radius. It uses the Y and Z components, with Z divided by ratio over distance, so the free
 * region is an ellipse. Outside that region the pull grows linearly with the overshoot.
 */
package app.layout.force;

public class Particle implements ForceFunction2 {

    private double radius = 0.0;
    private double distance = 0.0;
    private double ratio = 0.0;
    private NodeLike position = new MutableVectorImpl();

    public Particle() {
    }

    public Particle(NodeLike position, double radius, double distance, double ratio) {
        this.radius = radius;
        this.distance = distance;
        this.ratio = ratio;
        this.position = position;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public NodeLike getPosition() {
        return position;
    }

    public void setPosition(NodeLike position) {
        this.position = position;
    }

    @Override
    public NodeLike calculate(LayoutNode n, LayoutContext context, MutableVector force) {
        NodeLike pos = n.getPosition();

        // A ratio1 of 1 gives a circle; dz is divided by it here and the z force is multiplied
        // back by it below.
        double ratio1 = ratio / distance;

        double dy = position.getY() - pos.getY();
        double dz = (position.getZ() - pos.getZ()) / ratio1;

        double edist0 = Math.sqrt((dy * dy) + (dz * dz));
        double edist1 = distance - radius;

        // no force while the node is closer than distance - radius
        if (radius <= 0.0 || edist1 <= 0.0 || edist0 < edist1) {
            return force;
        }

        // e.g. distance 10, radius 2 and ratio 10 give ratio1 1 and edist1 8; a node 12 away in Y
        // gets magn (12 - 8) / 2 = 2 and fy 2. Here edist0 is at least edist1, which is positive,
        // so the divisions by edist0 below never divide by zero.
        double magn = (edist0 - edist1) / radius;

        double uvx = dy / edist0;
        double uvy = dz / edist0;

        double fx = 0.0;
        double fy = uvx * magn;
        double fz = uvy * magn * ratio1;

        // Components are set, not added, so this force replaces what force held and always zeroes
        // X; the early return above leaves force untouched instead.
        force.setY(fy);
        force.setZ(fz);
        force.setX(fx);

        return force;
    }
}
