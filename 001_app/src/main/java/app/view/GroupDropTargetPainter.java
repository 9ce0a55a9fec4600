/*
 * Paints the highlight for the node that a grouping drag would currently drop into. paint and
 * getBounds both look the target up afresh from the drag mode's last pointer coordinates, so they
 * agree on the latest position; a drop target that is not a Node counts as none.
 */
package app.view;

class GroupDropTargetPainter implements Drawable {
    private final GroupingDragMode owner;

    GroupDropTargetPainter(final GroupingDragMode view) {
        this.owner = view;
    }

    @Override
    public void paint(final java.awt.Graphics2D g) {
        final app.lookup.Node node = this.findDropTarget();
        if (node != null) {
            this.owner.paintDropTarget(g, this.owner.getGraph().getNodeVisual(node));
        }
    }

    @Override
    public java.awt.Rectangle getBounds() {
        final app.lookup.Node node = this.findDropTarget();
        if (node != null) {
            return this.owner.getDropTargetShape(this.owner.getGraph().getNodeVisual(node)).getBounds();
        }
        // Negative width and height make an empty rectangle, so no area is claimed when there is
        // no target.
        return new java.awt.Rectangle(0, 0, -1, -1);
    }

    private app.lookup.Node findDropTarget() {
        final Object dropCell = this.owner.getGroupingDropTarget(GroupingDragMode.lastX(this.owner),
            GroupingDragMode.lastY(this.owner));
        return dropCell instanceof app.lookup.Node
            ? (app.lookup.Node) dropCell : null;
    }
}
