package layout.tree;

import layout.base.ItemList;
import layout.geom.OrientedBox;
import layout.geom.Size;

/**
 * Lets a label stand anywhere: the parameter is the box's anchor offset from the node's corner
 * and its up vector, as {dx, dy, upX, upY}.
 */
public class FreeLabelModel implements LabelModel {

  public Object getDefaultParameter() {
    return new double[] {0, 0, 0, -1};
  }

  public OrientedBox getLabelBox(Size labelSize, NodeShape node, Object parameter) {
    double[] p = (double[]) parameter;
    return new OrientedBox(node.getX() + p[0], node.getY() + p[1], labelSize.width,
      labelSize.height, p[2], p[3]);
  }

  public Object createParameter(OrientedBox box, NodeShape node) {
    return new double[] {box.getAnchorX() - node.getX(), box.getAnchorY() - node.getY(),
      box.getUpX(), box.getUpY()};
  }

  /** The only candidate is the label's current box. */
  public ItemList getCandidates(LabelLayout label, NodeShape node) {
    ItemList candidates = new ItemList();
    candidates.add(new LabelCandidate(label.getBox(), createParameter(label.getBox(), node),
      label, false));
    return candidates;
  }
}
