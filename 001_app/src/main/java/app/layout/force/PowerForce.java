/*
 * Keeps a grid node between the anchors around its cell. A node with a horizontal force gets a
 * push from the column anchor before and the one after its cell's left column rank. Otherwise, a
 * node with a vertical force gets the same from the row anchors. The total is added to the output
 * vector, and any gap under 30 is raised to 30.
 */
package app.layout.force;

final class PowerForce implements ForceFunction2 {

    /**
     * Lower limit for the distance passed to pairForce.
     */
    private static final double MIN_DISTANCE = 30;

    private int exponent;

    private final GridLayouter layouter;

    PowerForce(final GridLayouter layouter) {
        this.layouter = layouter;
        exponent = 3;
    }

    public int getExponent() {
        return exponent;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    /**
     * Returns a signed push on pos0 from an anchor at pos1; val false means the anchor lies before
     * the node, and true means it lies after it.
     */
    private double pairForce(
            final double pos0, final double pos1,
            final double distance,
            final boolean val) {
        final double diff = pos0 - pos1;
        final double dist0 = Math.abs(diff);
        // True when the node is at the anchor or past it on the wrong side; a diff of 0 always
        // lands here, so the else branch never divides by zero.
        final boolean compareDiff = val && diff >= 0 || !val && diff <= 0;

        if (compareDiff) {
            // The outside push is ForceMath.pow(dist0 + distance, exponent), with a sign that
            // points back across the anchor: positive for a preceding anchor, negative for a
            // following one; e.g. exponent 3, dist0 0 and distance 30 give ForceMath.pow(30, 3).
            double sc = ForceMath.pow(dist0 + distance, exponent);
            if (val) {
                sc = -sc;
            }
            return sc;
        } else {
            // Inside, the push points away from the anchor; in cases 1 and 2 its size is (distance
            // / dist0) to the power exponent, e.g. distance 30, dist0 60 and exponent 1 give 0.5.
            final double s;
            switch (exponent) {
                case 1:
                    s = distance / (dist0 * dist0);
                    return s * diff;

                case 2:
                    s = distance * distance / (dist0 * dist0 * dist0);
                    return s * diff;

                default:
                    final double tailDistance = distance / dist0;
                    s = ForceMath.pow(tailDistance, exponent) / dist0;
                    return s * diff;
            }
        }
    }

    private double xForce(final LayoutNode min) {
        double xpos = 0;
        // The rank of the cell's left column picks the anchors at pos - 1 and pos + 1, and their
        // getValue is compared with the node's getWeight.
        final int pos = layouter.getCell(min).getLeftColumn().getRank();

        if (pos > 0) {
            // anchor of the preceding column border
            xpos += pairForce(min.getWeight(), GridLayouter.getColumnAnchors(layouter)[pos - 1].getValue(),
                    Math.max(MIN_DISTANCE, GridLayouter.getColumnGap(layouter, pos - 1)),
                    false);
        }

        // The bound check drops the following anchor when pos + 1 is past the end of the anchor
        // array.
        if (pos + 1 < GridLayouter.getColumnAnchors(layouter).length) {
            // anchor of the following column border
            xpos += pairForce(min.getWeight(), GridLayouter.getColumnAnchors(layouter)[pos + 1].getValue(),
                    Math.max(MIN_DISTANCE, GridLayouter.getColumnGap(layouter, pos)),
                    true);
        }

        return xpos;
    }

    private double yForce(final LayoutNode max) {
        double ypos = 0;
        // Same scheme as xForce, using the top row's rank, the row anchors and the node's
        // getWidth.
        final int pos = layouter.getCell(max).getTopRow().getRank();

        if (pos > 0) {
            // anchor of the preceding row border
            ypos += pairForce(max.getWidth(), GridLayouter.getRowAnchors(layouter)[pos - 1].getValue(),
                    Math.max(MIN_DISTANCE, GridLayouter.getRowGap(layouter, pos - 1)),
                    false);
        }

        if (pos + 1 < GridLayouter.getRowAnchors(layouter).length) {
            // anchor of the following row border
            ypos += pairForce(max.getWidth(), GridLayouter.getRowAnchors(layouter)[pos + 1].getValue(),
                    Math.max(MIN_DISTANCE, GridLayouter.getRowGap(layouter, pos)),
                    true);
        }

        return ypos;
    }

    @Override
    public NodeLike calculate(final LayoutNode max, LayoutContext context, MutableVector out) {
        // Horizontal wins: a node with both flags gets only the x push.
        if (max.hasHorizontalForce()) {
            // add accumulates onto whatever out already holds.
            out.add(xForce(max), 0, 0);
            return out;
        }
        if (max.hasVerticalForce()) {
            out.add(0, yForce(max), 0);
        }
        return out;
    }
}
