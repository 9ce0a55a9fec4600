package app.layout.elements;

/**
 * What a label placement may do. Mode 0 takes any placement, 1 only ones that cost less than the
 * current one, 2 only ones that cost more. Placements near the source (near the target) are taken
 * only if startFixed (endFixed). A fixed label is left alone; a locked one keeps its model.
 */
public class RouteOptions {
    private final boolean fixed;
    private final boolean locked;
    private final byte mode;
    private final boolean startFixed;
    private final boolean endFixed;

    public RouteOptions(boolean fixed, boolean locked, byte mode, boolean startFixed, boolean endFixed) {
        this.fixed = fixed;
        this.locked = locked;
        this.mode = mode;
        this.startFixed = startFixed;
        this.endFixed = endFixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isLocked() {
        return locked;
    }

    public byte getMode() {
        return mode;
    }

    public boolean isStartFixed() {
        return startFixed;
    }

    public boolean isEndFixed() {
        return endFixed;
    }
}
