package app.view;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * How the outline of an element is drawn.
 */
public enum OutlineStyle {
    SOLID(new BasicStroke(1.5f)),
    DASHED(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {6f, 4f}, 0f));

    final Stroke stroke;

    OutlineStyle(Stroke stroke) {
        this.stroke = stroke;
    }
}
