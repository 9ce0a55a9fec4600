package layout.tree.order;

import layout.tree.StagedLayouter;

/**
 * A tree layouter that grows its tree in one of the Orientations; SlopeComparator reads it.
 */
abstract class OrientedTreeLayouter extends StagedLayouter {
  int orientation = Orientations.TOP_TO_BOTTOM;
}
