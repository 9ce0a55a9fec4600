package layout.tree.hv;

import layout.base.Cursor;
import layout.base.DataProvider;
import layout.base.EdgeMap;
import layout.base.Graph;
import layout.base.ItemList;
import layout.base.Node;
import layout.base.NodeCursor;
import layout.base.NodeList;
import layout.base.NodeMap;
import layout.geom.Rect;
import layout.tree.DefaultLabelLayout;
import layout.tree.LabelCandidate;
import layout.tree.LabelLayout;
import layout.tree.LayoutGraph;
import layout.tree.LayoutItem;

/**
 * Places node labels: each label gets candidate boxes around its node (LabelPlacer), each candidate
 * becomes a node of a conflict graph whose edges join overlapping candidates of different labels,
 * weighted by the overlap area. The subclass orders the candidates; the candidates it returns are
 * taken, at most one per label.
 */
public abstract class PlacerBase {

  /** The conflict graph; its nodes are candidates. */
  Graph graph;
  /** The graph whose labels are placed. */
  LayoutGraph layoutGraph;
  /** Candidate (LayoutItem) of each conflict node. */
  NodeMap itemMap;
  /** Index of the label (Group) each conflict node belongs to. */
  NodeMap indexMap;
  /** Overlap area of the two candidates an edge joins. */
  EdgeMap edgeWeights;
  private NodeMap sortKeys;
  private int orderMode;
  private final double weightFactor = 1;

  abstract NodeList computeOrder(Group[] groups);

  /** Mode 5 takes candidates by their sort keys; every other mode orders them by distance. */
  public int getOrderMode() {
    return orderMode;
  }

  public void setOrderMode(int orderMode) {
    this.orderMode = orderMode;
  }

  /** How strongly an edge's weight changes the key of the candidate on its other end. */
  public double getWeightFactor() {
    return weightFactor;
  }

  /**
   * The rounded distance from the candidate's center to the center of its label's current box:
   * candidates near where the label stands come first.
   */
  int getPriority(LayoutItem item) {
    Rect now = ((LabelCandidate) item).getOwner().getBox().getBoundingShape().getBounds();
    Rect r = item.getShape().getBounds();
    return (int) Math.round(Math.hypot(r.x + r.width / 2 - now.x - now.width / 2,
      r.y + r.height / 2 - now.y - now.height / 2));
  }

  /** Per candidate: its priority plus the weights of its conflicts. */
  protected NodeMap getSortKeys() {
    return sortKeys;
  }

  /**
   * Places the labels the provider gives per node (a LabelLayout[] or null). Returns the taken
   * candidates; a DefaultLabelLayout is moved to its candidate, a label without one keeps its box.
   */
  public ItemList placeLabels(LayoutGraph layoutGraph, DataProvider labels) {
    this.layoutGraph = layoutGraph;
    graph = new Graph();
    itemMap = graph.createNodeMap();
    indexMap = graph.createNodeMap();
    edgeWeights = graph.createEdgeMap();
    sortKeys = graph.createNodeMap();
    ItemList groups = new ItemList();
    for (NodeCursor nc = layoutGraph.nodes(); nc.ok(); nc.next()) {
      LabelLayout[] nodeLabels = (LabelLayout[]) labels.get(nc.node());
      for (int i = 0; nodeLabels != null && i < nodeLabels.length; i++) {
        Group group = new Group(nodeLabels[i]);
        for (Cursor c = LabelPlacer.placeLabels(layoutGraph, nc.node(), nodeLabels[i], null, false)
          .cursor(); c.ok(); c.next()) {
          Node candidate = graph.createNode();
          itemMap.set(candidate, c.current());
          indexMap.setInt(candidate, groups.size());
          sortKeys.setDouble(candidate, getPriority((LayoutItem) c.current()));
          group.candidates.add(candidate);
        }
        groups.add(group);
      }
    }
    NodeList all = new NodeList(graph.nodes());
    for (int i = 0; i < all.size(); i++) {
      for (int j = i + 1; j < all.size(); j++) {
        Node a = (Node) all.get(i);
        Node b = (Node) all.get(j);
        double overlap = overlap(a, b);
        if (indexMap.getInt(a) != indexMap.getInt(b) && overlap > 0) {
          edgeWeights.setDouble(graph.createEdge(a, b), overlap);
          sortKeys.setDouble(a, sortKeys.getDouble(a) + overlap);
          sortKeys.setDouble(b, sortKeys.getDouble(b) + overlap);
        }
      }
    }
    ItemList taken = new ItemList();
    for (NodeCursor nc = computeOrder(groups.toArray(new Group[0])).nodes(); nc.ok(); nc.next()) {
      LabelCandidate candidate = (LabelCandidate) itemMap.get(nc.node());
      taken.add(candidate);
      if (candidate.getOwner() instanceof DefaultLabelLayout) {
        ((DefaultLabelLayout) candidate.getOwner()).setBox(candidate.getBox());
        ((DefaultLabelLayout) candidate.getOwner()).setParameter(candidate.getParameter());
      }
    }
    return taken;
  }

  private double overlap(Node a, Node b) {
    Rect r = ((LayoutItem) itemMap.get(a)).getShape().getBounds();
    Rect s = ((LayoutItem) itemMap.get(b)).getShape().getBounds();
    double w = Math.min(r.x + r.width, s.x + s.width) - Math.max(r.x, s.x);
    double h = Math.min(r.y + r.height, s.y + s.height) - Math.max(r.y, s.y);
    return w > 0 && h > 0 ? w * h : 0;
  }
}
