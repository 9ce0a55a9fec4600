/*
 * Node filter that accepts a node only when the grouping does not group it and the fixed-nodes
 * data provider returns false for it.
 */
package app.layout.force;

import app.layout.grouping.Grouping;
import app.lookup.DataProvider;
import app.lookup.Node;
import app.util.NodeFilter;

class UnfixedNodeFilter extends NodeFilter
{
  private final Grouping groups;
  private final DataProvider fixedNodesDp;

  UnfixedNodeFilter(Grouping groups, DataProvider fixedNodesDp)
  {
    this.groups = groups;
    this.fixedNodesDp = fixedNodesDp;
  }

  public boolean getBool(final Object node)
  {
    return !groups.isGrouped((Node)node) && !fixedNodesDp.getBool(node);
  }
}
