package layout.tree;

import layout.base.ItemList;
import layout.geom.OrientedBox;
import layout.geom.Size;

/**
 * Where a label may stand around its node: a parameter names one allowed position.
 */
public interface LabelModel {
  Object getDefaultParameter();

  /** The box of a label of the given size at the position the parameter names. */
  OrientedBox getLabelBox(Size labelSize, NodeShape node, Object parameter);

  /** The parameter of the allowed position closest to the given box. */
  Object createParameter(OrientedBox box, NodeShape node);

  /** All allowed positions of the label, as LabelCandidates. */
  ItemList getCandidates(LabelLayout label, NodeShape node);
}
