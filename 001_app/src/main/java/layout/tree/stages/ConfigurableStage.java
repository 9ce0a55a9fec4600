package layout.tree.stages;

import layout.base.EdgeCursor;
import layout.base.NodeCursor;
import layout.geom.Point;
import layout.tree.EdgeLayout;
import layout.tree.LayoutGraph;
import layout.tree.LayoutStage;

/**
 * A stage around a core layout that moves the drawing so its bounding box starts at (0, 0): before
 * the core (preprocessing) and after it (postprocessing), each switched on by default.
 */
public class ConfigurableStage implements LayoutStage {
  private LayoutStage core;
  private boolean preprocessing = true;
  private boolean postprocessing = true;

  public void setCore(LayoutStage core) {
    this.core = core;
  }

  public void setPreprocessing(boolean preprocessing) {
    this.preprocessing = preprocessing;
  }

  public void setPostprocessing(boolean postprocessing) {
    this.postprocessing = postprocessing;
  }

  public boolean canLayout(LayoutGraph graph) {
    return core == null || core.canLayout(graph);
  }

  public void doLayout(LayoutGraph graph) {
    if (preprocessing) {
      moveToOrigin(graph);
    }
    if (core != null) {
      core.doLayout(graph);
    }
    if (postprocessing) {
      moveToOrigin(graph);
    }
  }

  /** Shifts nodes and bends by the same amount so the smallest node x and y become 0. */
  private static void moveToOrigin(LayoutGraph graph) {
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      minX = Math.min(minX, graph.getX(nc.node()));
      minY = Math.min(minY, graph.getY(nc.node()));
    }
    if (minX == Double.MAX_VALUE) {
      return;
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      graph.setLocation(nc.node(), graph.getX(nc.node()) - minX, graph.getY(nc.node()) - minY);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLayout path = graph.getEdgeLayout(ec.edge());
      Point[] points = new Point[path.pointCount()];
      for (int i = 0; i < points.length; i++) {
        points[i] = path.getPoint(i);
      }
      path.clearPoints();
      for (Point p : points) {
        path.addPoint(p.getX() - minX, p.getY() - minY);
      }
    }
  }
}
