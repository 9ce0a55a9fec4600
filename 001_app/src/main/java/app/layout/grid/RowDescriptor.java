package app.layout.grid;

/**
 * A row of a partition grid: its index and the insets kept inside its top and bottom borders.
 */
public class RowDescriptor {
    private int index;
    private double topInset;
    private double bottomInset;
    private double minimumHeight;

    public int getIndex() {
        return index;
    }

    public double getTopInset() {
        return topInset;
    }

    public double getBottomInset() {
        return bottomInset;
    }

    public double getMinimumHeight() {
        return minimumHeight;
    }
}
