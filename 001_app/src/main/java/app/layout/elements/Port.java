package app.layout.elements;

import app.geom.Point;

/**
 * A place on a node's border where edges connect: an offset from the node centre and its side.
 */
public class Port {
    private final Point offset;
    private final byte side;

    public Port(Point offset, byte side) {
        this.offset = offset;
        this.side = side;
    }

    public Point getOffset() {
        return offset;
    }

    public byte getSide() {
        return side;
    }
}
