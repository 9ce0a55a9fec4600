/*
 * Wraps Insets as box insets; fromValue copies the four sides of whatever valueOf reads and passes
 * null on.
 */
package app.geom;

/**
 * Insets of a group box.
 */
public class BoxInsets extends Insets {
    public BoxInsets(double top, double left, double bottom, double right) {
        super(top, left, bottom, right);
    }

    public static BoxInsets fromValue(Object value) {
        Insets i = valueOf(value);
        return i == null ? null : new BoxInsets(i.top, i.left, i.bottom, i.right);
    }
}
