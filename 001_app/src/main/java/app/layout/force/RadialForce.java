/*
 * Body force along the node's position vector from the origin. It is scaled by strength (100 by
 * default), the square root of mass, and one minus inertia.
 */
package app.layout.force;

class RadialForce implements BodyForce {
    private double strength;

    RadialForce() {
        this(100.0D);
    }

    RadialForce(double strength) {
        this.strength = strength;
    }

    public double getStrength() {
        return this.strength;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    public void apply(NodeState force, LayoutContext context, MutableVector store) {
        // Zero mass, inertia 1 or a position at the origin add no force; the last case avoids
        // normalising a zero vector. Example: mass 4, inertia 0.5 and strength 100 add a force of
        // length 0.5·2·100 = 100.
        if(force.getMass() == 0.0D) {
            return;
        } else if(force.getInertia() == 1.0D) {
            return;
        } else {
            double mass = Math.sqrt(force.getMass());
            if(mass == 0.0D) {
                return;
            } else {
                NodeLike applicationPoint = force.getPosition();
                if(applicationPoint.isZero()) {
                    return;
                } else {
                    store.set(applicationPoint.getX(), applicationPoint.getY(), applicationPoint.getZ());
                    store.normalize();
                    store.scale((1.0D - force.getInertia()) * mass * this.strength);
                    force.addForce(store);
                }
            }
        }
    }
}
