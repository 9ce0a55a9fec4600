/*
 * Builds the list of candidate positions for a node's label. placeLabels first resolves the
 * label's parameter and box through its model, and with createEdgeLabel set it returns that single
 * candidate. When a separate, different model instance is passed, candidates are generated under
 * that model and each is converted back into the label's own model. Otherwise the candidates come
 * from the label's own model. A model that is null, free, or reproduces the fixed template boxes
 * gets a grid of positions around the node bounds, and any other model supplies its own
 * candidates.
 */
package layout.tree.hv;

import layout.base.Cursor;
import layout.base.ItemList;
import layout.base.Node;
import layout.geom.OrientedBox;
import layout.geom.Point;
import layout.geom.Rect;
import layout.geom.Size;
import layout.tree.DefaultLabelLayout;
import layout.tree.FreeLabelModel;
import layout.tree.LabelCandidate;
import layout.tree.LabelLayout;
import layout.tree.LabelModel;
import layout.tree.LayoutGraph;
import layout.tree.NodeShape;
import layout.tree.RectNodeShape;

class LabelPlacer {

  /**
   * Reference 30 by 30 node shape against which the template boxes are tested in fitsTemplates.
   */
  private static final NodeShape defaultSize = new RectNodeShape(0, 0, 30, 30);
  /**
   * Three probe boxes with different positions, sizes and orientations; a model must reproduce
   * each one from its own parameter to count as fitting.
   */
  private static final OrientedBox[] labelTemplates = {
    new OrientedBox(15, 5, 30, 10, 1, 0),
    new OrientedBox(-15,-15, 100, 30, 0.5, 0.5), 
    new OrientedBox(50, 90, 40, 15, 0, -1)
  };

  /**
   * Only static helpers, so instances are never created.
   */
  private LabelPlacer() {
    super();
  }

  static ItemList placeLabels(
    final LayoutGraph graph,
    final Node node,
    final LabelLayout nodeContext,
    final LabelModel labelGeneratorForEdgeLabels,
    final boolean createEdgeLabel) {
    final ItemList labels = new ItemList();

    final NodeShape nodeSize = graph.getNodeShape(node);

    final LabelModel labelGenerator = nodeContext.getModel();
    // With no stored parameter, the model's default parameter is used.
    final Object labelContent =
      nodeContext.getParameter() == null
        ? labelGenerator.getDefaultParameter()
        : nodeContext.getParameter();
    // Without a model the stored box is taken as is; otherwise the box is recomputed from label
    // size, node shape and parameter, so box and parameter agree.
    final OrientedBox nodeLabelModel =
      labelGenerator == null
        ? nodeContext.getBox()
        : labelGenerator.getLabelBox(
          nodeContext.getBox().getSize(),
          nodeSize,
          labelContent);

    // A single candidate at the resolved box, with no search for alternatives.
    if (createEdgeLabel) {
      labels.add(new LabelCandidate(nodeLabelModel, labelContent, nodeContext, false));
      return labels;
    }
    // Identity comparison: the same model instance as the label's own takes the plain branch
    // below.
    if (labelGeneratorForEdgeLabels != null
      && labelGeneratorForEdgeLabels != labelGenerator) {
      // Parameter that describes, in the other model, the box just resolved for the node label.
      final Object labelCont =
        labelGeneratorForEdgeLabels.createParameter(nodeLabelModel, nodeSize);

      // Temporary layout that pairs the original box with the other model, so that candidate
      // generation runs under that model.
      LabelLayout ci = createLabelInfo(
        nodeContext.getBox(),
        labelGeneratorForEdgeLabels,
        labelCont);
      ItemList l =
        placeLabelsWith(graph, node, ci, labelGeneratorForEdgeLabels);
      for (Cursor lIt = l.cursor(); lIt.ok(); lIt.next()) {
        LabelCandidate label = (LabelCandidate) lIt.current();
        // Each foreign candidate is re-expressed in the label's own model while keeping the
        // original layout as its owner.
        labels.add(copyLabel(label, nodeContext, labelGenerator, nodeSize));
      }
    } else {
      labels.addAll(placeLabelsWith(graph, node, nodeContext, labelGenerator));
    }
    return labels;
  }

  /**
   * Derives a parameter of the target model from the candidate's box, then recomputes the box from
   * that parameter. The result is the position the model can actually express, which may differ
   * from the candidate's box.
   */
  private static LabelCandidate copyLabel(
    final LabelCandidate label,
    final LabelLayout nodeContext,
    final LabelModel labelGenerator,
    final NodeShape nodeSize) {
    Object labelCont = labelGenerator.createParameter(label.getBox(), nodeSize);
    OrientedBox nodeLabelModel =
      labelGenerator.getLabelBox(label.getBox().getSize(), nodeSize, labelCont);

    return new LabelCandidate(nodeLabelModel, labelCont, nodeContext, false);
  }

  private static LabelLayout createLabelInfo(
    final OrientedBox nodeLabelModel,
    final LabelModel labelGeneratorForEdgeLabels,
    final Object labelContent) {

    // Fresh layout object holding the given model, parameter and box, leaving the caller's layout
    // untouched.
    final DefaultLabelLayout nodeContext = new DefaultLabelLayout();
    nodeContext.setModel(labelGeneratorForEdgeLabels);
    nodeContext.setParameter(labelContent);
    nodeContext.setBox(nodeLabelModel);
    return nodeContext;
  }

  // A model fits when it reproduces every template box from its own parameter.
  private static boolean fitsTemplates(final LabelModel labelGenerator) {
    // A free model can represent any box, so no probing is needed.
    if (labelGenerator instanceof FreeLabelModel) {
      return true;
    }
    for (int i = 0; i < labelTemplates.length; i++) {
      NodeShape size = defaultSize;
      Object labelContent = labelGenerator.createParameter(labelTemplates[i], size);
      OrientedBox model =
        labelGenerator.getLabelBox(labelTemplates[i].getSize(), size, labelContent);
      // Tolerance of 1 unit; the first template that fails to round-trip rejects the model.
      if (!OrientedBox.approxEquals(labelTemplates[i], model, 1))
        return false;
    }
    return true;
  }

  /**
   * Candidate count per side: 15 up to 100 nodes, 10 from 101 to 500, and 5 above 500. The second
   * test overrides the first, so 600 nodes give 5.
   */
  private static int candidateCount(final LayoutGraph graph) {
    int candidates = 15;
    if (graph.nodeCount() > 100) {
      candidates = 10;
    }
    if (graph.nodeCount() > 500) {
      candidates = 5;
    }
    return candidates;
  }

  private static ItemList placeLabelsDefault(
    final LayoutGraph graph,
    final Node node,
    final LabelLayout nodeContext) {
      // Gap between the node border and each grid label.
      final double diff = 4;
      return placeLabelsGrid(graph, node, nodeContext, diff);

  }

  private static ItemList placeLabelsWith(
    final LayoutGraph graph,
    final Node node,
    final LabelLayout nodeContext,
    final LabelModel labelGenerator) {

    final NodeShape nodeSize = graph.getNodeShape(node);
    // Null or template-fitting models use the grid, and every other model provides its own
    // candidate list.
    if (labelGenerator == null || fitsTemplates(labelGenerator)) {
      return placeLabelsDefault(graph, node, nodeContext);
    }

    return labelGenerator.getCandidates(nodeContext, nodeSize);
  }

  /**
   * Lays out candidates in a row above, a row below, a column left and a column right of the node
   * bounds. Each candidate is a copy of the label's box with only its center moved, paired with
   * the parameter the model derives from that moved box.
   */
  private static ItemList placeLabelsGrid(
    final LayoutGraph graph,
    final Node node,
    final LabelLayout nodeContext,
    final double diff) {
    final ItemList labels = new ItemList();

    final OrientedBox labelLayoutModel = nodeContext.getBox();
    final Size labelSize = nodeContext.getSize();
    final LabelModel labelGenerator = nodeContext.getModel();
    final NodeShape nodeSize = graph.getNodeShape(node);
    final Rect r = graph.getNodeBounds(node);

    // candidates above and below the node
    int labelCount = candidateCount(graph);
    // At least 3 per row, else as many label widths as fit in the node width, capped by the
    // graph-size count. A 100-wide node with 20-wide labels gives 5.
    labelCount = Math.min((int) (Math.max(3, r.width / labelSize.width)), labelCount);
    // Steps so the first label starts at the node's left edge and the last ends at its right edge;
    // (100 - 20) / 4 = 20 gives offsets 0, 20, 40, 60, 80.
    double base = (r.width - labelSize.width) / (labelCount - 1);
    // Upper row bottom sits diff above the node, and the lower row top sits diff below it.
    double y0 = r.getY() - diff - labelSize.height;
    double y1 = r.getY() + r.height + diff;
    double x = r.getX();
    for (int i = 0; i < labelCount; i++, x += base) {
      {
        Point labelPosition = new Point(x, y0);
        // The copy keeps the box's size and orientation; only its center changes.
        OrientedBox model = new OrientedBox(labelLayoutModel);
        // Center is the top-left corner plus half the label size.
        model.setCenter(
          labelPosition.getX() + labelSize.getWidth() * 0.5,
          labelPosition.getY() + labelSize.getHeight() * 0.5);
        Object labelContent = labelGenerator.createParameter(model, nodeSize);
        labels.add(new LabelCandidate(model, labelContent, nodeContext, false));
      }

      {
        Point labelPosition = new Point(x, y1);
        OrientedBox model = new OrientedBox(labelLayoutModel);
        model.setCenter(
          labelPosition.getX() + labelSize.getWidth() * 0.5,
          labelPosition.getY() + labelSize.getHeight() * 0.5);
        Object labelContent = labelGenerator.createParameter(model, nodeSize);
        labels.add(new LabelCandidate(model, labelContent, nodeContext, false));
      }
    }

    // candidates left and right of the node
    labelCount =
      Math.min((int) (Math.max(3, r.height / labelSize.height + 2)), 15);
    // Side columns hold the number of label heights in the node height plus 2, at least 3 and at
    // most 15. The step spans from one label height above the node top down to its bottom: height
    // 60 with 20-high labels gives 5 candidates at tops -20, 0, 20, 40, 60 relative to the node.
    base = (r.height + labelSize.height) / (labelCount - 1);
    // Left column ends diff left of the node, and the right column starts diff right of it.
    double x0 = r.getX() - diff - labelSize.width;
    double x1 = r.getX() + r.width + diff;
    double y = r.getY() - labelSize.height;
    for (int i = 0; i < labelCount; i++, y += base) {
      {
        Point labelPosition = new Point(x0, y);
        OrientedBox model = new OrientedBox(labelLayoutModel);
        model.setCenter(
          labelPosition.getX() + labelSize.getWidth() * 0.5,
          labelPosition.getY() + labelSize.getHeight() * 0.5);
        Object labelContent = labelGenerator.createParameter(model, nodeSize);
        labels.add(new LabelCandidate(model, labelContent, nodeContext, false));
      }
      {
        Point labelPosition = new Point(x1, y);
        OrientedBox model = new OrientedBox(labelLayoutModel);
        model.setCenter(
          labelPosition.getX() + labelSize.getWidth() * 0.5,
          labelPosition.getY() + labelSize.getHeight() * 0.5);
        Object labelContent = labelGenerator.createParameter(model, nodeSize);
        labels.add(new LabelCandidate(model, labelContent, nodeContext, false));
      }
    }

    // Holds twice the row count plus twice the column count.
    return labels;
  }

}
