/*
 * Holds a node's mutable corner and size; setLocation and setSize change them in place, and
 * getBounds builds a new Rect from the current values.
 */
package layout.tree;

import layout.geom.BoundedShape;
import layout.geom.Rect;

public class RectNodeShape implements NodeShape, BoundedShape {
  private double x;
  private double y;
  private double width;
  private double height;

  public RectNodeShape(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  /**
   * The Rect is built from primitive values, so it does not follow later moves of this shape.
   */
  public Rect getBounds() {
    return new Rect(x, y, width, height);
  }
}
