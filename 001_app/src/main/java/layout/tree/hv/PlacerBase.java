package layout.tree.hv;

import app.geometry.Bounds;
import app.layout.elements.Cost;
import app.layout.elements.EdgePoint;
import app.layout.elements.LabelPlacement;
import app.layout.elements.LayoutContext;
import app.layout.ordering.OrderingStrategy;
import app.lookup.Chain;
import app.lookup.ChainList;
import layout.base.Cursor;
import layout.base.DataProvider;
import layout.base.EdgeMap;
import layout.base.Graph;
import layout.base.ItemList;
import layout.base.Node;
import layout.base.NodeCursor;
import layout.base.NodeList;
import layout.base.NodeMap;
import layout.geom.OrientedBox;
import layout.geom.Rect;
import layout.tree.DefaultLabelLayout;
import layout.tree.LabelCandidate;
import layout.tree.LabelLayout;
import layout.tree.LayoutGraph;
import layout.tree.LayoutItem;

/**
 * Places labels: each label gets candidate boxes (for a node label around its node from LabelPlacer,
 * for an edge label from the stage), each candidate becomes a node of a conflict graph whose edges
 * join overlapping candidates of different labels, weighted by the overlap area. The subclass
 * orders the candidates; the candidates it returns are taken, at most one per label.
 */
public abstract class PlacerBase implements OrderingStrategy {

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
  private boolean compacted = true;
  private app.layout.elements.LabelPlacer stage;

  abstract NodeList computeOrder(Group[] groups);

  /** Mode 5 takes candidates by their sort keys; every other mode orders them by distance. */
  public int getOrderMode() {
    return orderMode;
  }

  public void setOrderMode(int orderMode) {
    this.orderMode = orderMode;
  }

  public void setBalanced(boolean balanced) {
    setOrderMode(balanced ? 5 : 0);
  }

  public void setCompacted(boolean compacted) {
    this.compacted = compacted;
  }

  public void setStage(app.layout.elements.LabelPlacer stage) {
    this.stage = stage;
  }

  /** How strongly an edge's weight changes the key of the candidate on its other end. */
  public double getWeightFactor() {
    return weightFactor;
  }

  /**
   * The rounded cost of an edge label's candidate, plus (when compacted) the distance from the
   * candidate's center to the center of its label's current box: candidates near where the label
   * stands come first.
   */
  int getPriority(LayoutItem item) {
    LabelCandidate candidate = (LabelCandidate) item;
    double cost = candidate.getParameter() instanceof LabelPlacement
      ? ((Cost) ((LabelPlacement) candidate.getParameter()).getCost()).getValue() : 0;
    if (!compacted) {
      return (int) Math.round(cost);
    }
    Rect now = candidate.getOwner().getBox().getBoundingShape().getBounds();
    Rect r = item.getShape().getBounds();
    return (int) Math.round(cost + Math.hypot(r.x + r.width / 2 - now.x - now.width / 2,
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
    ItemList groups = newConflictGraph();
    for (NodeCursor nc = layoutGraph.nodes(); nc.ok(); nc.next()) {
      LabelLayout[] nodeLabels = (LabelLayout[]) labels.get(nc.node());
      for (int i = 0; nodeLabels != null && i < nodeLabels.length; i++) {
        Group group = new Group(nodeLabels[i]);
        for (Cursor c = LabelPlacer.placeLabels(layoutGraph, nc.node(), nodeLabels[i], null, false)
          .cursor(); c.ok(); c.next()) {
          addCandidate(group, groups.size(), (LayoutItem) c.current());
        }
        groups.add(group);
      }
    }
    return takeCandidates(groups);
  }

  /**
   * Places the edge labels of the slots: the stage lists the LabelPlacements of each slot; each
   * taken one becomes the state of its slot and is added to taken. A slot none of whose
   * placements is taken keeps its state.
   */
  public void evaluate(LayoutContext context, ChainList taken, ChainList slots) {
    this.layoutGraph = null;
    ItemList groups = newConflictGraph();
    for (Chain c = slots.getHead(); c != null; c = c.getNext()) {
      EdgePoint slot = (EdgePoint) c.getValue();
      DefaultLabelLayout label = new DefaultLabelLayout();
      label.setBox(box(((Cost) slot.getState()).getBounds()));
      Group group = new Group(label);
      for (Chain p = stage.placeLabels(context, slot).getHead(); p != null; p = p.getNext()) {
        LabelPlacement placement = (LabelPlacement) p.getValue();
        addCandidate(group, groups.size(),
          new LabelCandidate(box(((Cost) placement.getCost()).getBounds()), placement, label, false));
      }
      groups.add(group);
    }
    for (Cursor c = takeCandidates(groups).cursor(); c.ok(); c.next()) {
      LabelPlacement placement = (LabelPlacement) ((LabelCandidate) c.current()).getParameter();
      placement.getStop().setState(placement);
      taken.add(placement);
    }
  }

  /** An upright box at the given top-left corner and size. */
  private static OrientedBox box(Bounds bounds) {
    return new OrientedBox(bounds.getLocation().getX(), bounds.getLocation().getY() + bounds.getSize().getY(),
      bounds.getSize().getX(), bounds.getSize().getY(), 0, -1);
  }

  private ItemList newConflictGraph() {
    graph = new Graph();
    itemMap = graph.createNodeMap();
    indexMap = graph.createNodeMap();
    edgeWeights = graph.createEdgeMap();
    sortKeys = graph.createNodeMap();
    return new ItemList();
  }

  private void addCandidate(Group group, int index, LayoutItem item) {
    Node candidate = graph.createNode();
    itemMap.set(candidate, item);
    indexMap.setInt(candidate, index);
    sortKeys.setDouble(candidate, getPriority(item));
    group.candidates.add(candidate);
  }

  /** Joins overlapping candidates of different labels, orders them and takes the ordered ones. */
  private ItemList takeCandidates(ItemList groups) {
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
