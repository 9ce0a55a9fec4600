package app.layout.force.grid;

import app.lookup.Node;

/**
 * A grid cell that knows the mean position of its nodes (x, y and weight) and how far they are
 * spread around it, so far-away cells can act as one body.
 */
public class WeightedCell extends GridCell {
    private final double threshold;
    private double sumX;
    private double sumY;
    private double sumZ;
    private double maxX = -Double.MAX_VALUE;
    private double maxY = -Double.MAX_VALUE;
    private double minX = Double.MAX_VALUE;
    private double minY = Double.MAX_VALUE;

    WeightedCell(int row, int column, double size) {
        super(row, column);
        this.threshold = size / 2;
    }

    void add(Node node, double x, double y, double weight) {
        getNodes().add(node);
        sumX += x;
        sumY += y;
        sumZ += weight;
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    public int getNodeCount() {
        return getNodes().size();
    }

    public double getCenterX() {
        return getNodeCount() == 0 ? 0 : sumX / getNodeCount();
    }

    public double getCenterY() {
        return getNodeCount() == 0 ? 0 : sumY / getNodeCount();
    }

    public double getCenterZ() {
        return getNodeCount() == 0 ? 0 : sumZ / getNodeCount();
    }

    /** The larger side of the box around the cell's node centres (0 for fewer than two nodes). */
    public double getSpread() {
        return getNodeCount() < 2 ? 0 : Math.max(maxX - minX, maxY - minY);
    }

    /** The spread above which the cell's nodes act one by one: half the cell size. */
    public double getThreshold() {
        return threshold;
    }
}
