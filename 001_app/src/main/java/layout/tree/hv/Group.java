package layout.tree.hv;

import layout.base.NodeList;
import layout.tree.LabelLayout;

/**
 * The candidates of one label, as nodes of the conflict graph; at most one of them is taken.
 */
class Group {
  final LabelLayout label;
  final NodeList candidates = new NodeList();

  Group(LabelLayout label) {
    this.label = label;
  }
}
