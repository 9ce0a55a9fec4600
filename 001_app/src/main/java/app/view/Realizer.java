package app.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * The painted form of a graph element: its colours, outline and selection, how it paints and where
 * it is hit.
 */
public abstract class Realizer {
    /** A switch the view's code tests to leave a branch; it is never set. */
    static boolean flowFlag;

    private Color primaryColor;
    private Color secondaryColor;
    private Color tertiaryColor;
    private OutlineStyle outlineStyle = OutlineStyle.SOLID;
    private boolean selected;

    public abstract void paint(Graphics2D g);

    public abstract boolean contains(double x, double y);

    /**
     * Finds where the segment from (lx, ly) to (rx, ry) crosses this element's border, when exactly
     * one end lies inside; the crossing goes into anchor.
     */
    public boolean findIntersection(double lx, double ly, double rx, double ry, Point2D anchor) {
        boolean leftInside = contains(lx, ly);
        if (leftInside == contains(rx, ry)) {
            return false;
        }
        double a = 0;
        double b = 1;
        for (int i = 0; i < 30; i++) {
            double m = (a + b) / 2;
            if (contains(lx + m * (rx - lx), ly + m * (ry - ly)) == leftInside) {
                a = m;
            } else {
                b = m;
            }
        }
        anchor.setLocation(lx + a * (rx - lx), ly + a * (ry - ly));
        return true;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Color color) {
        primaryColor = color;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color color) {
        secondaryColor = color;
    }

    public Color getTertiaryColor() {
        return tertiaryColor;
    }

    public void setTertiaryColor(Color color) {
        tertiaryColor = color;
    }

    public OutlineStyle getOutlineStyle() {
        return outlineStyle;
    }

    public void setOutlineStyle(OutlineStyle outline) {
        outlineStyle = outline;
    }

    /** The look views of this element are made with. */
    public OutlineStyle getAppearance() {
        return outlineStyle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Copies the colours, outline and selection of the other realizer. */
    void copyStyle(Realizer other) {
        primaryColor = other.primaryColor;
        secondaryColor = other.secondaryColor;
        tertiaryColor = other.tertiaryColor;
        outlineStyle = other.outlineStyle;
        selected = other.selected;
    }
}
