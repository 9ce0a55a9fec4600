/*
 * Collects nodes that share one column and row pair and keeps the running bounding box of their
 * bounds, so the cluster's size and center can be read with the column's left and right insets and
 * the row's top and bottom insets added around the box.
 */
package app.layout.force;

import app.geom.Rect;
import app.lookup.Graph;
import app.layout.grid.ColumnDescriptor;
import app.layout.grid.RowDescriptor;
import app.lookup.Node;
import app.lookup.NodeList;

class Cluster {
    private final NodeFieldPair owner;
    private final NodeList items;
    private final Graph graph;

    /**
     * The bounds start at opposite extremes so the first addItem sets all four; with no items,
     * getWidth returns negative infinity.
     */
    private double minX = Double.MAX_VALUE;
    private double maxX = -Double.MAX_VALUE;
    private double minY = Double.MAX_VALUE;
    private double maxY = -Double.MAX_VALUE;

    Cluster(final NodeFieldPair simNodePair, final Graph graph) {
        owner = simNodePair;
        items = new NodeList();
        this.graph = graph;
    }

    public NodeFieldPair getOwner() {
        return owner;
    }

    public NodeList getItems() {
        return items;
    }

    public void addItem(final Node item) {
        items.add(item);

        // Bounds are read when the node is added, so later moves of that node do not change the
        // cluster box.
        final Rect box = graph.getBounds(item);
        minX = Math.min(minX, box.getX());
        maxX = Math.max(maxX, box.getX() + box.getWidth());
        minY = Math.min(minY, box.getY());
        maxY = Math.max(maxY, box.getY() + box.getHeight());
    }

    /**
     * Index of the owning column.
     */
    public int getOwnerIndex() {
        return owner.getKey().getIndex();
    }

    /**
     * Index of the owning row.
     */
    public int getLane() {
        return owner.getValue().getIndex();
    }

    public double getWidth() {
        final ColumnDescriptor anchor = owner.getKey();
        return maxX - minX + anchor.getLeftInset() + anchor.getRightInset();
    }

    public double getHeight() {
        final RowDescriptor anchor = owner.getValue();
        return maxY - minY + anchor.getTopInset() + anchor.getBottomInset();
    }

    /**
     * Center of the inset-padded box; e.g. items spanning 10 to 50 with insets 5 and 15 give width
     * 60 and center 10 - 5 + 30 = 35, the middle of 5 to 65.
     */
    public double getCenterX() {
        final ColumnDescriptor anchor = owner.getKey();
        return minX - anchor.getLeftInset() + getWidth() / 2;
    }

    public double getCenterY() {
        final RowDescriptor anchor = owner.getValue();
        return minY - anchor.getTopInset() + getHeight() / 2;
    }
}
