/*
 * A point handle that forwards drag moves to another locatable: moveTo passes the incoming
 * coordinates through convertX and convertY and sets the results as the target's location.
 */
package app.view;

public final class DelegatingPointHandle extends PointHandle {
    private Locatable target;

    public DelegatingPointHandle(final Locatable delegate, final app.geom.Position local, final byte handleType) {
        super(local, handleType);
        this.target = delegate;
    }

    public Locatable getTarget() {
        return this.target;
    }

    @Override
    public void moveTo(final double x, final double y) {
        this.target.setLocation(this.convertX(x), this.convertY(y));
    }
}
