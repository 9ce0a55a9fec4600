package layout.tree.hv;

import java.util.Comparator;

import layout.base.Node;
import layout.base.NodeMap;

/**
 * Ranks candidate nodes by their sort key, smallest first; on equal keys a candidate of a label
 * with fewer candidates goes first, as it has fewer places to go.
 */
class NodeRankComparator implements Comparator<Object> {
  private final Group[] groups;
  private final NodeMap indexMap;
  private final NodeMap sortKeys;

  NodeRankComparator(Group[] groups, NodeMap indexMap, NodeMap sortKeys) {
    this.groups = groups;
    this.indexMap = indexMap;
    this.sortKeys = sortKeys;
  }

  public int compare(Object o1, Object o2) {
    Node a = (Node) o1;
    Node b = (Node) o2;
    int c = Double.compare(sortKeys.getDouble(a), sortKeys.getDouble(b));
    if (c != 0) {
      return c;
    }
    return Integer.compare(groups[indexMap.getInt(a)].candidates.size(),
      groups[indexMap.getInt(b)].candidates.size());
  }
}
