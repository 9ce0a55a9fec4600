/*
 * Holds a node's box and label and paints them. paint fills a rounded rectangle in the primary
 * colour, outlines it with the outline style's stroke in red when selected and otherwise in the
 * secondary colour, and draws the label centred across the box. contains tests the same box for
 * hits, and setLocation moves the box by its top-left corner.
 */
package app.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

/**
 * The painted form of a node: a labelled rounded box, placed by its top-left corner.
 */
public class NodeVisual extends Realizer implements Locatable {
    private double x;
    private double y;
    private double width;
    private double height;
    private String label;

    public NodeVisual(double x, double y, double width, double height, String label) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
        setPrimaryColor(new Color(255, 204, 0));
        setSecondaryColor(Color.BLACK);
    }

    public NodeVisual() {
        // A 30x30 box at the origin with no label, so paint draws no text.
        this(0, 0, 30, 30, null);
    }

    /**
     * The copy has the same position, size and label, and takes colours, outline and selection
     * through copyStyle.
     */
    public NodeVisual createCopy() {
        NodeVisual copy = new NodeVisual(x, y, width, height, label);
        copy.copyStyle(this);
        return copy;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getCenterX() {
        return x + width / 2;
    }

    public double getCenterY() {
        return y + height / 2;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean contains(double px, double py) {
        // Edges count as inside: a 30x30 box at (0,0) contains (30, 30).
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    @Override
    public void paint(Graphics2D g) {
        RoundRectangle2D shape = new RoundRectangle2D.Double(x, y, width, height, 8, 8);
        // A null primary colour leaves the box unfilled.
        if (getPrimaryColor() != null) {
            g.setColor(getPrimaryColor());
            g.fill(shape);
        }
        // Selection wins over the secondary colour; with neither, the outline is black.
        g.setColor(isSelected() ? Color.RED : getSecondaryColor() != null ? getSecondaryColor() : Color.BLACK);
        g.setStroke(getOutlineStyle().stroke);
        g.draw(shape);
        if (label != null) {
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
            FontMetrics fm = g.getFontMetrics();
            // A node taller than two lines (a group) shows its label at the top, others centred.
            double ly = height > 3 * fm.getHeight() ? y + fm.getAscent() + 2 : getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0;
            // The x centres the text: a 40-pixel-wide label on a node centred at 50 starts at 30.
            g.drawString(label, (float) (getCenterX() - fm.stringWidth(label) / 2.0), (float) ly);
        }
    }
}
