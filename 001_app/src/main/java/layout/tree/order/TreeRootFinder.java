/*
 * Answers root, parent, leaf and depth queries for a graph whose edges point away from the root.
 * The root is either given or taken as the first node, in node order, with no incoming edge. Leaf
 * and parent checks read edge directions directly.
 */
package layout.tree.order;

import layout.base.Edge;
import layout.base.ItemList;
import layout.base.Node;
import layout.base.NodeCursor;
import layout.base.NodeMap;
import layout.tree.LayoutGraph;
import layout.util.NodeMaps;

class TreeRootFinder {

  LayoutGraph graph;
  Node root;

  public TreeRootFinder(LayoutGraph graph) {
    this.graph = graph;
    this.findRoot();
  }

  public TreeRootFinder(LayoutGraph graph, Node root) {
    this.graph = graph;
    this.root = root;
  }

  public Node parentOf(Node child) {
    Edge incoming = incomingEdge(child);
    return incoming == null ? null : incoming.source();
  }

  public Edge incomingEdge(Node node) {
    return node.inEdges().edge();
  }

  public boolean isRoot(Node node) {
    return root == node;
  }

  public Node getRoot() {
    // Found lazily, and it stays null when every node has an incoming edge.
    if (root == null) {
      findRoot();
    }
    return root;
  }

  public int getDepth() {
    if (root == null) {
      return -1;
    }
    return this.computeDepth(root);
  }

  /**
   * Iterative search with an explicit stack, giving each successor its parent's depth plus 1. It
   * returns the number of nodes on the longest path, so a root with chain a to b yields 3, and a
   * lone root yields 1.
   */
  final private int computeDepth(Node node) {
    NodeMap depths = NodeMaps.create();
    if (node == null) {
      return -1;
    }
    int d = 1;
    ItemList stack = new ItemList();
    stack.push(node);
    depths.setInt(node, d);
    while (!stack.isEmpty()) {
      Node curr = (Node) stack.pop();
      final int depth = depths.getInt(curr);
      if (depth > d) {
        d = depth;
      }
      for (NodeCursor out = curr.successors();
        out.ok();
        out.next()) {
        Node target = out.node();
        depths.setInt(target, depth + 1);
        stack.push(target);
      }
    }
    return d;
  }

  /**
   * Depends on edges being directed away from the root.
   */
  public boolean isLeaf(Node node) {
    return node.outDegree() == 0;
  }

  private void findRoot() {
    for (NodeCursor it = graph.nodes(); it.ok(); it.next()) {
      if (it.node().inDegree() == 0) {
        this.root = it.node();
        return;
      }
    }
  }

}
