package layout.geom;

/**
 * A shape that can tell the smallest axis-parallel rectangle around it.
 */
public interface BoundedShape {
  Rect getBounds();
}
