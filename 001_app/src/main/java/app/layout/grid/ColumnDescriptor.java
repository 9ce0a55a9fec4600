package app.layout.grid;

/**
 * A column of a partition grid: its index and the insets kept inside its left and right borders.
 */
public class ColumnDescriptor {
    private int index;
    private double leftInset;
    private double rightInset;
    private double minimumWidth;

    public int getIndex() {
        return index;
    }

    public double getLeftInset() {
        return leftInset;
    }

    public double getRightInset() {
        return rightInset;
    }

    public double getMinimumWidth() {
        return minimumWidth;
    }
}
