package layout.tree.order;

/**
 * Size of the area a subtree takes, its root included.
 */
class SubtreeInfo {
  double width;
  double height;
}
