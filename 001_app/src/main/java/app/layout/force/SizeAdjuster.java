/*
 * Walks the owner's node list from last to first. For each grouped, visible node it takes the
 * bounding box of its group members, each widened by its radius. Half the largest extent, at least
 * 50, is blended into that node's radius as 40% old and 60% new. Example: members at x 0 and 200,
 * radius 10, give a box from -10 to 210, half extent 110; an old radius of 100 becomes 106.
 */
package app.layout.force;

import app.layout.grouping.Grouping;
import app.lookup.ListCell;
import app.lookup.Node;
import app.lookup.NodeList;

/**
 * Adjusts the radius of each visible grouped node to the extent of the nodes in its group.
 */
final class SizeAdjuster implements GroupCallback
{
  /**
   * The GroupSupport instance to access.
   */
  private final GroupSupport owner;

  SizeAdjuster(final GroupSupport owner)
  {
    this.owner = owner;
  }

  public void onGroups(final LayoutContext context, final StepState snapshot)
  {
    int guard = OrganicLayoutSettings.guard;
    // Compute size for every group
    final Grouping groupInfo = GroupSupport.getGrouping(owner);
    // Without a grouping there are no groups to size.
    if(groupInfo == null) return;
    nextNode:
    for(ListCell cell = GroupSupport.getNodes(owner).lastCell(); cell != null; cell = cell.pred())
    {
      final Node node = (Node)cell.getInfo();
      if(groupInfo.isGrouped(node) && !snapshot.getLayoutNode(node).isHidden())
      {
        NodeList group = groupInfo.getGroup(node);

        // Compute inner bounding box of group
        double minX = Double.MAX_VALUE;
        // Sentinels: for an empty group the extents stay negative, so the radius falls back to the
        // floor of 50.
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        for(ListCell groupCell = group.firstCell(); groupCell != null; groupCell = groupCell.succ())
        {
          LayoutNode tmpNodeLayout = snapshot.getLayoutNode((Node)groupCell.getInfo());
          double xp = tmpNodeLayout.getX();
          double yp = tmpNodeLayout.getY();
          double zp = tmpNodeLayout.getZ();
          double rp = tmpNodeLayout.getRadius();

          minX = Math.min(minX, xp - rp);
          maxX = Math.max(maxX, xp + rp);
          minY = Math.min(minY, yp - rp);
          maxY = Math.max(maxY, yp + rp);
          minZ = Math.min(minZ, zp - rp);
          maxZ = Math.max(maxZ, zp + rp);
          if(guard != 0)continue nextNode;
        }
        NodeState groupState = snapshot.getNodeState(node);

        // Report approx. radius of group
        double rad = Math.max(50, Math.max(Math.max((maxX - minX) * .5, (maxY - minY) * .5),
                             (maxZ - minZ) * .5));
        // Partial blending moves the radius toward the new size over several calls rather than
        // jumping.
        groupState.setRadius(groupState.getRadius() * .4 + rad * .6);
      }
    }
  }
}
