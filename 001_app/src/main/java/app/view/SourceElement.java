package app.view;

/**
 * A node visual with the place it is at, or is to be moved to.
 */
public final class SourceElement {
    final NodeVisual visual;
    final double x;
    final double y;

    public SourceElement(NodeVisual visual, double x, double y) {
        this.visual = visual;
        this.x = x;
        this.y = y;
    }

    /** The visual where it is now. */
    public static SourceElement of(NodeVisual visual) {
        return new SourceElement(visual, visual.getX(), visual.getY());
    }
}
