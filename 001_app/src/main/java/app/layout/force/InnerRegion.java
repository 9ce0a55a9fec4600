package app.layout.force;

/**
 * A rectangle with a margin along its border, in which a boundary force acts.
 */
class InnerRegion {
    final double x;
    final double y;
    final double width;
    final double height;
    final double margin;

    InnerRegion(double x, double y, double width, double height, double margin) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.margin = Math.max(margin, 0.001);
    }
}
