package app.layout.force;

/**
 * Keeps nodes inside (MODE_INSIDE) or outside (MODE_OUTSIDE) a region: a node centre in the
 * region's margin, or on the wrong side of it, is pushed across. The push grows with the depth
 * reached, from the base strength up to base plus scale, and is at most maxLength long.
 */
class BoundaryForce implements ForceFunction2 {
    static final int MODE_INSIDE = 0;
    static final int MODE_OUTSIDE = 1;
    static final int PLAIN_STYLE = 0;
    /** Outside mode only: the push goes straight out through the nearest border. */
    static final int BORDER_STYLE = 1;

    private final InnerRegion region;
    private final int mode;
    private final double base;
    private final double scale;
    private double maxLength = Double.MAX_VALUE;
    private int style = PLAIN_STYLE;

    BoundaryForce(InnerRegion region, int mode, double base, double scale) {
        this.region = region;
        this.mode = mode;
        this.base = base;
        this.scale = scale;
    }

    void setMaxLength(double maxLength) {
        this.maxLength = maxLength;
    }

    void setStyle(int style) {
        this.style = style;
    }

    private double push(double depth) {
        return depth <= 0 ? 0 : base + scale * depth / region.margin;
    }

    public NodeLike calculate(LayoutNode node, LayoutContext ctx, MutableVector force) {
        double x = node.getX();
        double y = node.getY();
        InnerRegion r = region;
        double left = x - r.x;
        double right = r.x + r.width - x;
        double top = y - r.y;
        double bottom = r.y + r.height - y;
        double fx;
        double fy;
        if (mode == MODE_INSIDE) {
            fx = push(r.margin - left) - push(r.margin - right);
            fy = push(r.margin - top) - push(r.margin - bottom);
        } else {
            if (left <= 0 || right <= 0 || top <= 0 || bottom <= 0) {
                return force;
            }
            double nearest = Math.min(Math.min(left, right), Math.min(top, bottom));
            fx = 0;
            fy = 0;
            if (style == BORDER_STYLE || nearest == left || nearest == right) {
                fx = nearest == left ? -push(left) : nearest == right ? push(right) : 0;
            }
            if (nearest == top || nearest == bottom) {
                fy = nearest == top ? -push(top) : push(bottom);
            }
        }
        MutableVector f = new MutableVectorImpl(fx, fy, 0);
        if (f.getLength() > maxLength) {
            f.setLength(maxLength);
        }
        force.addVector(f);
        return force;
    }
}
