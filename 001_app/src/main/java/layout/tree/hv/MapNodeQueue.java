package layout.tree.hv;

import java.util.Comparator;
import java.util.TreeSet;

import layout.base.Graph;
import layout.base.Node;
import layout.base.NodeCursor;
import layout.base.NodeList;
import layout.base.NodeMap;

/**
 * A node queue whose keys live in a node map: update writes the new key into the map. Equal keys
 * leave the nodes in graph order.
 */
class MapNodeQueue implements NodeQueue {
  private final NodeMap keys;
  private final TreeSet<Node> queue;

  MapNodeQueue(Graph graph, NodeMap keys) {
    this.keys = keys;
    this.queue = new TreeSet<>(Comparator.comparingDouble((Node n) -> keys.getDouble(n))
      .thenComparingInt(Node::index));
  }

  public void insertAll(NodeList nodes) {
    for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
      queue.add(nc.node());
    }
  }

  public boolean isEmpty() {
    return queue.isEmpty();
  }

  public Node popMin() {
    return queue.pollFirst();
  }

  public void remove(Node node) {
    queue.remove(node);
  }

  public void update(Node node, double key) {
    boolean queued = queue.remove(node);
    keys.setDouble(node, key);
    if (queued) {
      queue.add(node);
    }
  }
}
