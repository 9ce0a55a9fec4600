package layout.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layout.util.NodeMaps;

/**
 * A directed graph: nodes and edges in creation order, adjacency kept on the nodes, and data
 * providers registered under keys.
 */
public class Graph {
  private final List<Node> nodes = new ArrayList<>();
  private final List<Edge> edges = new ArrayList<>();
  private final Map<Object, DataProvider> providers = new HashMap<>();

  public Node createNode() {
    Node node = new Node(this, nodes.size());
    nodes.add(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(this, source, target);
    edges.add(edge);
    source.out.add(edge);
    target.in.add(edge);
    return edge;
  }

  public int nodeCount() {
    return nodes.size();
  }

  public int edgeCount() {
    return edges.size();
  }

  public boolean isEmpty() {
    return nodes.isEmpty();
  }

  public NodeCursor nodes() {
    NodeList list = new NodeList();
    list.addAll(nodes);
    return list.nodes();
  }

  public EdgeCursor edges() {
    ItemList list = new ItemList();
    list.addAll(edges);
    return new ItemList.ListCursor(list);
  }

  /** Swaps source and target of the edge. */
  public void reverseEdge(Edge edge) {
    edge.source.out.remove(edge);
    edge.target.in.remove(edge);
    Node source = edge.source;
    edge.source = edge.target;
    edge.target = source;
    edge.source.out.add(edge);
    edge.target.in.add(edge);
  }

  public NodeMap createNodeMap() {
    return NodeMaps.create();
  }

  public EdgeMap createEdgeMap() {
    return NodeMaps.create();
  }

  /** The map is dropped by its holder; nothing of it is kept by the graph. */
  public void disposeNodeMap(NodeMap map) {
  }

  public void addDataProvider(Object key, DataProvider provider) {
    providers.put(key, provider);
  }

  public DataProvider getDataProvider(Object key) {
    return providers.get(key);
  }
}
