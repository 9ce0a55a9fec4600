package app.layout.force;

/**
 * The cell of a node in a partition grid layout, told by the anchors of the borders around it.
 */
final class NodeInfo {
    private GridLayouter layouter;
    private NodeConstraint leftColumn;
    private BoundedNode topRow;

    NodeConstraint getLeftColumn() {
        return leftColumn;
    }

    NodeConstraint getRightColumn() {
        return GridLayouter.getColumnAnchors(layouter)[leftColumn.getRank() + 1];
    }

    BoundedNode getTopRow() {
        return topRow;
    }

    BoundedNode getBottomRow() {
        return GridLayouter.getRowAnchors(layouter)[topRow.getRank() + 1];
    }
}
