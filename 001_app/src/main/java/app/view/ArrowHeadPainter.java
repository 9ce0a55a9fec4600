/*
 * Draws an arrow head with its tip at the local origin. The constructor builds two curves once,
 * and paint strokes both with the shared arrow stroke and then puts the caller's stroke back.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

class ArrowHeadPainter implements Drawable {
    GeneralPath leftArrow = new GeneralPath(Path2D.WIND_NON_ZERO, 3);
    GeneralPath rightArrow = new GeneralPath(Path2D.WIND_NON_ZERO, 3);

    ArrowHeadPainter() {
        this.leftArrow.moveTo(0, 0);
        // Both curves leave the tip along negative x and end at x -10, one at y -6 and one at y
        // +6, so the head points toward positive x.
        this.leftArrow.quadTo(-6, 0, -10, -6);
        this.rightArrow.moveTo(0, 0);
        this.rightArrow.quadTo(-6, 0, -10, 6);
    }

    @Override
    public java.awt.Rectangle getBounds() {
        return null;
    }

    @Override
    public void paint(final Graphics2D g) {
        final java.awt.Stroke old = g.getStroke();
        g.setStroke(Strokes.ARROW);
        g.draw(this.leftArrow);
        g.draw(this.rightArrow);
        g.setStroke(old);
    }
}
