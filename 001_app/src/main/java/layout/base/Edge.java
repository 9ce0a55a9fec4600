package layout.base;

/**
 * A directed edge from source to target; reverseEdge on the graph swaps the two.
 */
public class Edge {
  final Graph graph;
  Node source;
  Node target;

  Edge(Graph graph, Node source, Node target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }

  /** The end of this edge that is not the given node. */
  public Node opposite(Node node) {
    return node == source ? target : source;
  }

  public Graph getGraph() {
    return graph;
  }
}
