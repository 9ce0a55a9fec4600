package app.layout.elements;

/**
 * The side of its node an edge end must (strong) or should (weak) connect to: 1 top, 2 bottom, 4
 * right, 8 left, 0 any.
 */
public final class PortSideConstraint {
    public static final byte ANY = 0;
    public static final byte NORTH = 1;
    public static final byte SOUTH = 2;
    public static final byte EAST = 4;
    public static final byte WEST = 8;

    private final byte side;
    private final boolean strong;

    private PortSideConstraint(byte side, boolean strong) {
        this.side = side;
        this.strong = strong;
    }

    public static PortSideConstraint create(byte side, boolean strong) {
        return new PortSideConstraint(side, strong);
    }

    public byte getSide() {
        return side;
    }

    public boolean isStrong() {
        return strong;
    }

    public boolean isAtAnySide() {
        return side == ANY;
    }
}
