package app.geometry;

import app.geom.Rect;

/**
 * A placed label: its box and the edge placement that gives it.
 */
public class Result {
    private final Rect box;
    private final Offset offset;

    public Result(Rect box, Offset offset) {
        this.box = box;
        this.offset = offset;
    }

    public Rect getBox() {
        return box;
    }

    public Offset getOffset() {
        return offset;
    }

    public String toString() {
        return box + " (" + offset + ")";
    }
}
