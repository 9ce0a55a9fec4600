package app.view;

/**
 * A handle that is dragged to a point; local is where the handle sits inside what it moves, so a
 * pointer position converts to the moved thing's location by taking local off.
 */
public class PointHandle {
    private final app.geom.Position local;
    private final byte handleType;
    private double x;
    private double y;

    public PointHandle(final app.geom.Position local, final byte handleType) {
        this.local = local;
        this.handleType = handleType;
    }

    public byte getType() {
        return handleType;
    }

    public void moveTo(final double x, final double y) {
        this.x = this.convertX(x);
        this.y = this.convertY(y);
    }

    protected double convertX(final double x) {
        return x - local.x;
    }

    protected double convertY(final double y) {
        return y - local.y;
    }
}
