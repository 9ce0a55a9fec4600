package layout.base;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A node with its incoming and outgoing edges, in the order they were added (out-edges can be
 * sorted).
 */
public class Node {
  final Graph graph;
  int index;
  final List<Edge> in = new ArrayList<>();
  final List<Edge> out = new ArrayList<>();

  Node(Graph graph, int index) {
    this.graph = graph;
    this.index = index;
  }

  public Graph getGraph() {
    return graph;
  }

  /** Position of this node in its graph's node order. */
  public int index() {
    return index;
  }

  public int inDegree() {
    return in.size();
  }

  public int outDegree() {
    return out.size();
  }

  public EdgeCursor inEdges() {
    return edgeCursor(in);
  }

  public EdgeCursor outEdges() {
    return edgeCursor(out);
  }

  /** Incoming edges first, then outgoing ones. */
  public EdgeCursor edges() {
    ItemList all = new ItemList();
    all.addAll(in);
    all.addAll(out);
    return new ItemList.ListCursor(all);
  }

  /** Targets of the out-edges, in out-edge order. */
  public NodeCursor successors() {
    NodeList nodes = new NodeList();
    for (Edge e : out) {
      nodes.add(e.target);
    }
    return nodes.nodes();
  }

  /** The opposite ends of all edges at this node, in the order of edges(). */
  public NodeCursor neighbors() {
    NodeList nodes = new NodeList();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      nodes.add(ec.edge().opposite(this));
    }
    return nodes.nodes();
  }

  public void sortOutEdges(Comparator comparator) {
    out.sort(comparator);
  }

  private static EdgeCursor edgeCursor(List<Edge> edges) {
    ItemList items = new ItemList();
    items.addAll(edges);
    return new ItemList.ListCursor(items);
  }
}
