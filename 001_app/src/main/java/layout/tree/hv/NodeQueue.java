package layout.tree.hv;

import layout.base.Node;
import layout.base.NodeList;

/**
 * Nodes ordered by a key, smallest first.
 */
interface NodeQueue {
  void insertAll(NodeList nodes);

  boolean isEmpty();

  Node popMin();

  void remove(Node node);

  /** Gives the node a new key; it stays in the queue. */
  void update(Node node, double key);
}
