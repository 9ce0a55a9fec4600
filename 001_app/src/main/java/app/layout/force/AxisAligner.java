/*
 * Fits a partition grid's columns and rows to a force layout run through three calls that must
 * come in order. prepare reads the grid from the graph, fills index-ordered column and row arrays
 * on the GridLayouter and adds one extra graph node per column border and per row border. onGroups
 * wraps those nodes as simulation anchors with constraints and records a NodeInfo for each anchor
 * and for each node that is not full size. align copies the settled anchor coordinates into column
 * and row positions and sizes, removes the extra nodes, stretches the outer columns and rows over
 * the graph bounds and clears the shared state. When the graph has no grid, all three return at
 * once.
 */
package app.layout.force;

import app.layout.BoundsCalculator;
import app.lookup.Graph;
import app.layout.grid.CellId;
import app.layout.grid.ColumnDescriptor;
import app.layout.grid.PartitionGrid;
import app.layout.grid.RowDescriptor;
import app.lookup.Cursor;
import app.lookup.DataMap;
import app.lookup.Node;
import app.lookup.NodeCursor;
import app.lookup.NodeFlags;
import app.util.FlagMaps;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;

final class AxisAligner implements GroupCallback, GraphStage {
    private final GridLayouter layouter;

    /**
     * Per-node boolean map built in onGroups from OrganicLayoutPanel.canToggle; align sets it back
     * to null.
     */
    private NodeFlags flags;

    /**
     * Graph nodes for the column borders, one more than there are columns, so border i lies before
     * column i and border i + 1 after it.
     */
    private Node[] anchorPoints;
    /**
     * Graph nodes for the row borders, one more than there are rows, indexed the same way as
     * anchorPoints.
     */
    private Node[] fixedPoints;

    /**
     * Only ever OR-ed in onGroups and passed to PostProcessing.apply, so once true it stays true
     * for this instance.
     */
    private boolean changed;

    AxisAligner(final GridLayouter layouter) {
        this.layouter = layouter;
    }

    @Override
    public void align(final Graph graph) {
        // Grid is null when prepare found none, in which case neither the anchor arrays nor the
        // extra nodes exist.
        if (GridLayouter.getGrid(layouter) == null) {
            // no partition grid, return immediately
            return;
        }

        // place the columns at their anchors, keeping at least the minimum width
        for (int i = 0; i < GridLayouter.getColumns(layouter).length; i++) {
            // There is one column fewer than there are column anchors, so index i + 1 below stays
            // in range.
            final ColumnDescriptor pNode = GridLayouter.getColumns(layouter)[i];

            pNode.setPosition(GridLayouter.getColumnAnchors(layouter)[i].getCoordinate());
            final double dist = GridLayouter.getColumnAnchors(layouter)[i + 1].getCoordinate()
                    - GridLayouter.getColumnAnchors(layouter)[i].getCoordinate();
            pNode.setWidth(Math.max(0, dist));
            // When the anchors settled closer than the minimum width, the right border's bound is
            // lowered to the left coordinate plus the minimum, but only if that tightens it; e.g.
            // anchors at 0 and 40 with minimum 60 give xpos 60, and if the next bound is above 60
            // it becomes 60 and the width 60, otherwise the width stays 40.
            if (dist < pNode.getMinimumWidth()) {
                final double xpos = GridLayouter.getColumnAnchors(layouter)[i].getCoordinate() + pNode.getMinimumWidth();
                if (xpos < GridLayouter.getColumnAnchors(layouter)[i + 1].bound) {
                    GridLayouter.getColumnAnchors(layouter)[i + 1].setBound(xpos);
                    pNode.setWidth(Math.max(0, pNode.getMinimumWidth()));
                }
            }
        }

        // The same procedure for the rows
        for (int i = 0; i < GridLayouter.getRows(layouter).length; i++) {
            final RowDescriptor pEdge = GridLayouter.getRows(layouter)[i];

            pEdge.setPosition(GridLayouter.getRowAnchors(layouter)[i].getCoordinate());
            final double dist = GridLayouter.getRowAnchors(layouter)[i + 1].getCoordinate()
                    - GridLayouter.getRowAnchors(layouter)[i].getCoordinate();
            pEdge.setHeight(Math.max(0, dist));
            if (dist < pEdge.getMinimumHeight()) {
                final double ypos = GridLayouter.getRowAnchors(layouter)[i].getCoordinate() + pEdge.getMinimumHeight();
                if (ypos < GridLayouter.getRowAnchors(layouter)[i + 1].bound) {
                    GridLayouter.getRowAnchors(layouter)[i + 1].setBound(ypos);
                    pEdge.setHeight(Math.max(0, pEdge.getMinimumHeight()));
                }
            }
        }

        // remove the temporary anchor nodes
        for (Node anchorPoint : anchorPoints) {
            graph.removeNode(anchorPoint);
        }
        for (Node fixedPoint : fixedPoints) {
            graph.removeNode(fixedPoint);
        }

        // grow the outer columns and rows to the bounds of the graph
        Rectangle2D parentBBox = BoundsCalculator.calculate(graph, graph.nodes(),
                graph.edges(), true);

        // beginning of first column
        ColumnDescriptor firstColumn = GridLayouter.getColumns(layouter)[0];
        // The first column keeps its right edge while its left edge moves out to the graph's left
        // edge minus the left inset, or further if the minimum width needs it; e.g. position 100,
        // width 50, bbox min 80, inset 10 and minimum 30 give left = min(70, 120) = 70 and width
        // 80.
        double oldLeft = firstColumn.getPosition() + firstColumn.getWidth();
        double left = Math.min(parentBBox.getMinX() - firstColumn.getLeftInset(),
                oldLeft - firstColumn.getMinimumWidth());
        firstColumn.setPosition(left);
        firstColumn.setWidth(Math.max(0, oldLeft - left));

        // end of last column
        ColumnDescriptor lastColumn = GridLayouter.getColumns(layouter)[GridLayouter.getColumns(layouter).length - 1];
        // The last column keeps its position and is widened until its right edge reaches the
        // graph's right edge plus the right inset, never below its minimum width.
        double oldRight = lastColumn.getRightInset();
        lastColumn.setWidth(Math.max(
                lastColumn.getMinimumWidth(), parentBBox.getMaxX() + oldRight - lastColumn.getPosition()));

        // beginning of first row
        RowDescriptor firstRow = GridLayouter.getRows(layouter)[0];
        // Same rule as for the first column: the bottom edge stays and the top edge moves up to
        // cover the graph's top plus the top inset.
        double oldNorth = firstRow.getPosition() + firstRow.getHeight();
        double north = Math.min(parentBBox.getMinY() - firstRow.getTopInset(),
                oldNorth - firstRow.getMinimumHeight());
        firstRow.setPosition(north);
        firstRow.setHeight(Math.max(0, oldNorth - north));

        // end of last row
        RowDescriptor lastRow = GridLayouter.getRows(layouter)[GridLayouter.getRows(layouter).length - 1];
        // Same rule as for the last column, using the bottom inset and the minimum height.
        double oldSouth = lastRow.getBottomInset();
        lastRow.setHeight(Math.max(
                lastRow.getMinimumHeight(), parentBBox.getMaxY() + oldSouth - lastRow.getPosition()));

        PostProcessing.apply(graph, changed, null, null);

        // Per-run state is dropped here, so a later align without a new prepare returns at the
        // grid null check.
        anchorPoints = null;
        fixedPoints = null;

        GridLayouter.setColumns(layouter, (ColumnDescriptor[]) null);
        GridLayouter.setRows(layouter, (RowDescriptor[]) null);
        GridLayouter.setColumnAnchors(layouter, (NodeConstraint[]) null);
        GridLayouter.setRowAnchors(layouter, (RowConstraint[]) null);
        GridLayouter.setGrid(layouter, (PartitionGrid) null);
        flags = null;
    }

    public void prepare(final Graph graph) {
        // get the partition grid
        GridLayouter.setGrid(layouter, PartitionGrid.fromGraph(graph));
        if (GridLayouter.getGrid(layouter) == null) {
            return;
        }

        final int columnsSize = GridLayouter.getGrid(layouter).getColumns().size();
        GridLayouter.setColumns(layouter, new ColumnDescriptor[columnsSize]);
        for (Cursor cIter = GridLayouter.getGrid(
                layouter).getColumns().cursor();
             cIter.ok();
             cIter.next()) {
            final ColumnDescriptor column = (ColumnDescriptor) cIter.current();
            // Each descriptor is stored at its own index, so the array follows getIndex order and
            // not cursor order.
            GridLayouter.getColumns(layouter)[column.getIndex()] =
                    column;
        }

        final int rowsSize = GridLayouter.getGrid(layouter).getRows().size();
        GridLayouter.setRows(layouter, new RowDescriptor[rowsSize]);
        for (Cursor rIter = GridLayouter.getGrid(
                layouter).getRows().cursor();
             rIter.ok();
             rIter.next()) {
            final RowDescriptor row = (RowDescriptor) rIter.current();
            GridLayouter.getRows(layouter)[row.getIndex()] =
                    row;
        }

        // n columns need n + 1 border nodes; e.g. 3 columns give 4 anchor nodes.
        anchorPoints = new Node[columnsSize + 1];
        for (int i = 0; i < anchorPoints.length; i++) {
            // The nodes are added to the real graph, so the simulation treats them like other
            // nodes until align removes them.
            anchorPoints[i] = graph.createNode();
        }
        fixedPoints = new Node[rowsSize + 1];
        for (int i = 0; i < fixedPoints.length; i++) {
            fixedPoints[i] = graph.createNode();
        }
    }

    public void onGroups(final LayoutContext context, final StepState snapshot) {
        // prepare must have run first, because anchorPoints and fixedPoints are read below.
        if (GridLayouter.getGrid(layouter) == null) {
            return;
        }

        // collect column anchor nodes
        GridLayouter.setNodeInfos(layouter, new HashMap());
        GridLayouter.setColumnAnchors(layouter, new NodeConstraint[anchorPoints.length]);
        for (int i = 0; i < anchorPoints.length; i++) {
            NodeState anchorNode = snapshot.getSimNode(anchorPoints[i]);
            anchorNode.markColumnAnchor();
            // Each border constraint takes the column links before and after it, so border 0 asks
            // for link -1 and the last border asks for link n.
            NodeConstraint aNode =
                    new NodeConstraint(anchorNode, i, GridLayouter.getColumnLink(layouter, i - 1),
                            GridLayouter.getColumnLink(layouter, i), null);
            GridLayouter.getColumnAnchors(layouter)[i] = aNode;
            // An anchor's NodeInfo uses its own constraint in both constraint slots.
            GridLayouter.getNodeInfos(layouter).put(anchorNode, new NodeInfo(layouter,
                    anchorNode, aNode, aNode));
        }
        // collect row anchor nodes
        GridLayouter.setRowAnchors(layouter, new RowConstraint[fixedPoints.length]);
        for (int i = 0; i < fixedPoints.length; i++) {
            NodeState fixedNode = snapshot.getSimNode(fixedPoints[i]);
            fixedNode.markRowAnchor();
            RowConstraint fNode =
                    new RowConstraint(fixedNode, i, GridLayouter.getRowLink(layouter, i - 1),
                            GridLayouter.getRowLink(layouter, i), null);
            GridLayouter.getRowAnchors(layouter)[i] = fNode;
            GridLayouter.getNodeInfos(layouter).put(fixedNode, new NodeInfo(layouter,
                    fixedNode, fNode, fNode));
        }
        // Displacement restarts at zero on each group pass.
        GridLayouter.setDisplacement(layouter, 0.0);

        Graph graph = snapshot.getGraph();
        DataMap affectedNodes = graph.getDataProvider(PartitionGrid.CELL_KEY);

        flags = FlagMaps.create();
        for (NodeCursor it = graph.nodes(); it.ok(); it.next()) {
            final Node node = it.node();
            final NodeState sNode = snapshot.getSimNode(node);

            // The canToggle result sets the node's flag and, if true for any node, the changed
            // flag that align passes on.
            boolean selected = OrganicLayoutPanel.canToggle(sNode);
            flags.setBool(node, selected);
            changed |= selected;

            // Full-size nodes get no NodeInfo; every other node is tied to the grid cell that the
            // CELL_KEY provider maps it to.
            if (!OrganicLayoutPanel.isFullSizeNode(sNode)) {
                final CellId anchor = (CellId) affectedNodes.get(node);
                GridLayouter.getNodeInfos(layouter).put(sNode, new NodeInfo(layouter,
                        sNode, anchor));
            }
        }
    }
}
