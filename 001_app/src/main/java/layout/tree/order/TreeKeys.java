package layout.tree.order;

/**
 * Keys under which a graph holds data providers for the tree layouters.
 */
final class TreeKeys {
  private TreeKeys() {
  }

  /** A provider under this key yields Boolean.TRUE for the node to use as root. */
  static final Object ROOT_NODE = "layout.tree.order.TreeKeys.ROOT_NODE";
}
