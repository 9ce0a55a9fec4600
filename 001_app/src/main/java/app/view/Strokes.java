/*
 * Holds one shared round-capped, round-joined 1.5 stroke; the private constructor prevents
 * instances.
 */
package app.view;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Strokes the painters share.
 */
final class Strokes {
    static final Stroke ARROW = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    private Strokes() {
    }
}
