/*
 * Keeps each node's geometry in a RectNodeShape and each edge's route in an EdgeLayout, both made
 * when the node or edge is created through this class. Every other method reads these maps, so
 * nodes and edges must come from this graph's createNode and createEdge; for any other,
 * getNodeShape and getEdgeLayout return null.
 */
package layout.tree;

import java.util.HashMap;
import java.util.Map;

import layout.base.Edge;
import layout.base.Graph;
import layout.base.Node;
import layout.geom.Rect;

/**
 * A graph with geometry: each node has a shape (30x30 at the origin when created), each edge an
 * edge layout.
 */
public class LayoutGraph extends Graph {
  /**
   * Holds the one mutable shape per node: setLocation and setSize change it in place, so a
   * NodeShape returned earlier sees later moves.
   */
  private final Map<Node, RectNodeShape> shapes = new HashMap<>();
  private final Map<Edge, EdgeLayout> edgeLayouts = new HashMap<>();

  public Node createNode() {
    Node node = super.createNode();
    shapes.put(node, new RectNodeShape(0, 0, 30, 30));
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = super.createEdge(source, target);
    edgeLayouts.put(edge, new EdgeLayout());
    return edge;
  }

  public NodeShape getNodeShape(Node node) {
    return shapes.get(node);
  }

  public EdgeLayout getEdgeLayout(Edge edge) {
    return edgeLayouts.get(edge);
  }

  public Rect getNodeBounds(Node node) {
    return shapes.get(node).getBounds();
  }

  public double getX(Node node) {
    return shapes.get(node).getX();
  }

  public double getY(Node node) {
    return shapes.get(node).getY();
  }

  public double getWidth(Node node) {
    return shapes.get(node).getWidth();
  }

  public double getHeight(Node node) {
    return shapes.get(node).getHeight();
  }

  /**
   * Corner plus half the width: a node at x 10 with width 30 has center x 25.
   */
  public double getCenterX(Node node) {
    return getX(node) + getWidth(node) / 2;
  }

  public double getCenterY(Node node) {
    return getY(node) + getHeight(node) / 2;
  }

  /** Moves the node's upper-left corner to (x, y). */
  public void setLocation(Node node, double x, double y) {
    shapes.get(node).setLocation(x, y);
  }

  public void setSize(Node node, double width, double height) {
    shapes.get(node).setSize(width, height);
  }
}
