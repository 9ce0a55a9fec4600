package layout.algo;

import java.util.ArrayDeque;

import layout.base.Edge;
import layout.base.EdgeCursor;
import layout.base.EdgeList;
import layout.base.Graph;
import layout.base.Node;
import layout.base.NodeCursor;

public final class Trees {
  private Trees() {
  }

  /**
   * Whether the graph, edge directions ignored, is a tree: at least one node, connected, and one
   * edge fewer than nodes.
   */
  public static boolean isTree(Graph graph) {
    if (graph.nodeCount() == 0 || graph.edgeCount() != graph.nodeCount() - 1) {
      return false;
    }
    boolean[] seen = new boolean[graph.nodeCount()];
    ArrayDeque<Node> queue = new ArrayDeque<>();
    Node first = graph.nodes().node();
    seen[first.index()] = true;
    queue.add(first);
    int reached = 1;
    while (!queue.isEmpty()) {
      for (NodeCursor nc = queue.poll().neighbors(); nc.ok(); nc.next()) {
        if (!seen[nc.node().index()]) {
          seen[nc.node().index()] = true;
          queue.add(nc.node());
          reached++;
        }
      }
    }
    return reached == graph.nodeCount();
  }

  /** The first node in graph order without incoming edges, else the first node. */
  public static Node findRoot(Graph graph) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        return nc.node();
      }
    }
    return graph.nodes().node();
  }

  /**
   * Reverses every edge that points toward the root, so all edges of the tree point away from
   * it. Returns the reversed edges.
   */
  public static EdgeList directTree(Graph graph, Node root) {
    EdgeList reversed = new EdgeList();
    boolean[] seen = new boolean[graph.nodeCount()];
    ArrayDeque<Node> queue = new ArrayDeque<>();
    seen[root.index()] = true;
    queue.add(root);
    while (!queue.isEmpty()) {
      Node node = queue.poll();
      for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
        Edge edge = ec.edge();
        Node other = edge.opposite(node);
        if (!seen[other.index()]) {
          seen[other.index()] = true;
          queue.add(other);
          if (edge.target() == node) {
            reversed.add(edge);
          }
        }
      }
    }
    for (Object edge : reversed) {
      graph.reverseEdge((Edge) edge);
    }
    return reversed;
  }
}
