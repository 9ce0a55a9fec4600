/*
 * Shows a magnifier overlay that follows the pointer. Installing adds the overlay to the canvas as
 * a drawable and uninstalling removes it. Each move gives the overlay the model point under the
 * pointer and repaints.
 */
package app.view;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Shows a magnifying glass over the graph that follows the pointer.
 */
class MagnifierMode extends ViewMode {
    private final MagnifierOverlay drawable;

    MagnifierMode(GraphCanvas view) {
        super(view);
        drawable = new MagnifierOverlay(this, new GraphCanvas());
    }

    static Drawable getDrawable(MagnifierMode mode) {
        return mode.drawable;
    }

    @Override
    void install() {
        super.install();
        view.addDrawable(drawable);
    }

    @Override
    void uninstall() {
        super.uninstall();
        view.removeDrawable(drawable);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point2D p = view.toModel(e.getX(), e.getY());
        drawable.setAnchor(new app.geom.Position(p.getX(), p.getY()));
        view.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // A drag is handled as a move, so the glass keeps following while a button is held.
        mouseMoved(e);
    }
}
