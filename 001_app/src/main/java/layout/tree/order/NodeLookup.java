package layout.tree.order;

import layout.base.DataProvider;
import layout.base.Graph;
import layout.base.Node;
import layout.base.NodeCursor;

final class NodeLookup {
  private NodeLookup() {
  }

  /** The first node for which the provider under key yields Boolean.TRUE, or null. */
  static Node find(Graph graph, Object key) {
    DataProvider provider = graph.getDataProvider(key);
    if (provider == null) {
      return null;
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (Boolean.TRUE.equals(provider.get(nc.node()))) {
        return nc.node();
      }
    }
    return null;
  }
}
