package layout.tree;

import java.util.ArrayList;
import java.util.List;

import layout.geom.Point;

/**
 * The bends of an edge, in order from source to target. The path runs from the source's center
 * over the bends to the target's center.
 */
public class EdgeLayout {
  private final List<Point> points = new ArrayList<>();

  public void clearPoints() {
    points.clear();
  }

  public void addPoint(double x, double y) {
    points.add(new Point(x, y));
  }

  public int pointCount() {
    return points.size();
  }

  public Point getPoint(int index) {
    return points.get(index);
  }
}
