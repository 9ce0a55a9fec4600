package layout.tree.order;

import layout.geom.Point;

/**
 * The directions a tree may grow in, and the turn that maps drawing vectors into the frame where
 * it grows from top to bottom.
 */
final class Orientations {
  static final int TOP_TO_BOTTOM = 0;
  static final int LEFT_TO_RIGHT = 1;
  static final int BOTTOM_TO_TOP = 2;
  static final int RIGHT_TO_LEFT = 3;

  private Orientations() {
  }

  static Point transform(int orientation, Point p) {
    switch (orientation) {
      case LEFT_TO_RIGHT:
        return new Point(-p.getY(), p.getX());
      case BOTTOM_TO_TOP:
        return new Point(-p.getX(), -p.getY());
      case RIGHT_TO_LEFT:
        return new Point(p.getY(), -p.getX());
      default:
        return p;
    }
  }
}
