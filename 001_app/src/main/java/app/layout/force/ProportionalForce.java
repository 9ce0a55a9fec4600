/*
 * Force that scales each node's offset from the graph centre by an amount derived from the graph's
 * height-to-width ratio and a factor, 0.2 by default. x is multiplied by the scale and y divided
 * by it.
 */
package app.layout.force;

class ProportionalForce implements ForceFunction2 {
    private double factor;

    ProportionalForce(double factor) {
        this.factor = factor;
    }

    ProportionalForce() {
        this(0.2D);
    }

    public NodeLike calculate(LayoutNode node, LayoutContext context, MutableVector store) {
        NodeLike position = node.getPosition();
        double scale = this.computeScale(context);
        // Example: width 200, height 100 and factor 0.2 give scale sqrt(0.2/0.5) ≈ 0.632, so
        // offset (10, 10) yields (-3.68, 5.81). A zero width or height makes the scale 0 or
        // infinite, and the store is returned unchanged.
        if(!Double.isNaN(scale) && !Double.isInfinite(scale) && scale >= 1.0E-7D) {
            position.subtract(context.getGraph().getCenter(), store);
            store.set(store.getX() * scale - store.getX(), store.getY() / scale - store.getY(), 0.0D);
            return store;
        } else {
            return store;
        }
    }

    public void setFactor(double value) {
        this.factor = value;
    }

    public double getFactor() {
        return this.factor;
    }

    double computeScale(LayoutContext ctx) {
        double H = ctx.getGraph().getHeight();
        double W = ctx.getGraph().getWidth();
        double ratio = H / W;
        ratio = this.factor / ratio;
        return Math.sqrt(ratio);
    }
}
