package app.layout.force;

/**
 * The cells of a partition grid a node spans: its first and last column and row.
 */
public class CellRange {
    private final Index xLow;
    private final Index xHigh;
    private final Index yLow;
    private final Index yHigh;

    public CellRange(int xLow, int xHigh, int yLow, int yHigh) {
        this.xLow = new Index(xLow);
        this.xHigh = new Index(xHigh);
        this.yLow = new Index(yLow);
        this.yHigh = new Index(yHigh);
    }

    public Index getXLow() {
        return xLow;
    }

    public Index getXHigh() {
        return xHigh;
    }

    public Index getYLow() {
        return yLow;
    }

    public Index getYHigh() {
        return yHigh;
    }

    /** A column or row index. */
    public static final class Index {
        private final int value;

        Index(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
