package layout.tree;

import layout.geom.BoundedShape;

/**
 * Something a layout places, seen through the shape it takes.
 */
public interface LayoutItem {
  BoundedShape getShape();
}
