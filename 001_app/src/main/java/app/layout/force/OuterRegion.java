package app.layout.force;

/**
 * The region around a box that other nodes keep out of.
 */
class OuterRegion extends InnerRegion {
    OuterRegion(double x, double y, double width, double height, double margin) {
        super(x, y, width, height, margin);
    }
}
