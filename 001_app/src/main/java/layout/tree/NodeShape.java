package layout.tree;

/**
 * Position (upper-left corner) and size of a node.
 */
public interface NodeShape {
  double getX();

  double getY();

  double getWidth();

  double getHeight();
}
