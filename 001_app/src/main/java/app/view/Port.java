package app.view;

import java.awt.Graphics2D;

/**
 * A port of a node visual: where its edges attach; it can be selected.
 */
public class Port {
    private final NodeVisual owner;
    private boolean selected;

    public Port(NodeVisual owner) {
        this.owner = owner;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    static NodeVisual getOwner(Port port) {
        return port.owner;
    }

    /** False when the graphics carries the hint that hides selection. */
    static boolean isSelectionVisible(Port port, Graphics2D g) {
        return g.getRenderingHint(RenderingFlag.KEY) != RenderingFlag.HIDE_SELECTION;
    }
}
