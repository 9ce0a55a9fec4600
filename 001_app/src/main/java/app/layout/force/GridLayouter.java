package app.layout.force;

import app.layout.grid.ColumnDescriptor;
import app.layout.grid.PartitionGrid;
import app.layout.grid.RowDescriptor;
import java.util.Map;

/**
 * Lays a graph out in the columns and rows of its partition grid: each column border and each row
 * border is an anchor (a BoundedNode, ranked by its border's index) that moves during the
 * organic layout, and each node has a cell (NodeInfo) between the anchors around it.
 */
final class GridLayouter {
    private PartitionGrid grid;
    private ColumnDescriptor[] columns;
    private RowDescriptor[] rows;
    private NodeConstraint[] columnAnchors;
    private BoundedNode[] rowAnchors;
    private Map nodeInfos;

    /** The partition grid of the run, or null when the graph has none. */
    static PartitionGrid getGrid(GridLayouter layouter) {
        return layouter.grid;
    }

    /** The anchors of the column borders, from left to right: one more than there are columns. */
    static NodeConstraint[] getColumnAnchors(GridLayouter layouter) {
        return layouter.columnAnchors;
    }

    /** The anchors of the row borders, from top to bottom: one more than there are rows. */
    static BoundedNode[] getRowAnchors(GridLayouter layouter) {
        return layouter.rowAnchors;
    }

    /** The least distance of the anchors on either side of column i: its minimum width. */
    static double getColumnGap(GridLayouter layouter, int i) {
        return layouter.columns[i].getMinimumWidth();
    }

    static double getRowGap(GridLayouter layouter, int i) {
        return layouter.rows[i].getMinimumHeight();
    }

    /** The cell of the node (for an anchor, the cell it is the left or top border of). */
    NodeInfo getCell(LayoutNode node) {
        return (NodeInfo) nodeInfos.get(node);
    }
}
