/*
 * Drags a node with the mouse and, on release, puts it into the hierarchy under a new parent. A
 * press picks the topmost node under the pointer, keeps the model point in lastX and lastY, builds
 * a handle from the pointer's offset inside the node and adds the drop-target painter. Drags feed
 * the handle. Release looks up the group under the last point, sets it as parent (null when there
 * is none) and removes the painter.
 */
package app.view;

import app.lookup.Node;
import app.view.hierarchy.HierarchyInfo;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * The edit mode: drags nodes; a node let go over a group goes into it, let go elsewhere it goes to
 * the top level. While dragging, the group under the pointer is marked.
 */
class GroupingDragMode extends ViewMode {
    private static final IteratorFactory ORDER = new GraphIteratorFactory();

    private final GroupDropTargetPainter painter = new GroupDropTargetPainter(this);
    private Node dragged;
    private DelegatingPointHandle handle;
    private double lastX;
    private double lastY;

    GroupingDragMode(GraphCanvas view) {
        super(view);
    }

    static double lastX(GroupingDragMode mode) {
        return mode.lastX;
    }

    static double lastY(GroupingDragMode mode) {
        return mode.lastY;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Point2D p = view.toModel(e.getX(), e.getY());
        lastX = p.getX();
        lastY = p.getY();
        dragged = view.nodeAt(lastX, lastY);
        // With no node hit, dragged stays null, so the drag and release that follow do nothing.
        if (dragged != null) {
            NodeVisual v = getGraph().getNodeVisual(dragged);
            // The offset is the press point less the node's corner: a press at (110, 60) on a node
            // at (100, 50) gives (10, 10).
            handle = new DelegatingPointHandle(v, new app.geom.Position(lastX - v.getX(), lastY - v.getY()), (byte) 0);
            view.addDrawable(painter);
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dragged != null) {
            Point2D p = view.toModel(e.getX(), e.getY());
            lastX = p.getX();
            lastY = p.getY();
            handle.moveTo(lastX, lastY);
            view.repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (dragged == null) {
            return;
        }
        // Runs the drag step first, so the handle and lastX/lastY hold the release point before
        // the target is looked up.
        mouseDragged(e);
        HierarchyInfo info = HierarchyInfo.of(getGraph());
        // Without hierarchy info the node is only moved, not given a new parent.
        if (info != null) {
            Object target = getGroupingDropTarget(lastX, lastY);
            info.setParent(dragged, (Node) target);
        }
        view.removeDrawable(painter);
        dragged = null;
    }

    /** The topmost group under the model point that the dragged node may go into, or null. */
    Object getGroupingDropTarget(double x, double y) {
        HierarchyInfo info = HierarchyInfo.of(getGraph());
        if (info == null || dragged == null) {
            return null;
        }
        // Reverse order gives the topmost node first. Groups inside the dragged node are skipped,
        // so it never becomes its own ancestor.
        for (Iterator it = ORDER.iterateReverse(getGraph(), 0x01); it.hasNext(); ) {
            Node n = (Node) it.next();
            if (n != dragged && info.isGroup(n) && getGraph().getNodeVisual(n).contains(x, y) && !isInside(info, n, dragged)) {
                return n;
            }
        }
        return null;
    }

    /**
     * True when group is an ancestor of n, found by walking n's parent chain up to the top level.
     */
    private static boolean isInside(HierarchyInfo info, Node n, Node group) {
        for (Node p = info.getParent(n); p != null; p = info.getParent(p)) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    Shape getDropTargetShape(NodeVisual v) {
        // Grows the box by 3 on each side: a 30x30 node at (0,0) gives a 36x36 shape at (-3,-3).
        return new Rectangle2D.Double(v.getX() - 3, v.getY() - 3, v.getWidth() + 6, v.getHeight() + 6);
    }

    void paintDropTarget(Graphics2D g, NodeVisual v) {
        g.setColor(new Color(255, 140, 0));
        g.setStroke(new BasicStroke(3f));
        g.draw(getDropTargetShape(v));
    }
}
