package layout.tree;

import layout.base.EdgeCursor;
import layout.geom.Point;

public final class LayoutTool {
  private LayoutTool() {
  }

  /** Removes the bends of every edge, so each runs straight from source to target. */
  public static void resetPaths(LayoutGraph graph) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getEdgeLayout(ec.edge()).clearPoints();
    }
  }

  /** Puts the bends in reverse order, for an edge whose source and target are swapped. */
  public static void reversePath(EdgeLayout layout) {
    Point[] points = new Point[layout.pointCount()];
    for (int i = 0; i < points.length; i++) {
      points[i] = layout.getPoint(i);
    }
    layout.clearPoints();
    for (int i = points.length - 1; i >= 0; i--) {
      layout.addPoint(points[i].getX(), points[i].getY());
    }
  }
}
