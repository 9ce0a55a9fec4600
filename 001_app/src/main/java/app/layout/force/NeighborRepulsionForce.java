package app.layout.force;

import app.layout.grouping.Grouping;
import app.lookup.ListCell;
import app.lookup.Node;

/**
 * A force that takes the current grouping into account: a grouped node is moved
 * in relation to the positions of the other nodes of its group.
 */
final class NeighborRepulsionForce implements ForceFunction2
{
  /**
   * The GroupSupport instance that is using this force model.
   */
  private final GroupSupport owner;

  /**
   * Creates a new NeighborRepulsionForce using the argument GroupSupport as the owner.
   * @param owner the owner to invoke
   */
  NeighborRepulsionForce(GroupSupport owner)
  {
    this.owner = owner;
  }

  /**
   * Calculates the force between the node and all nodes of its group and adds it
   * to the force vector
   * @param layout the layout node used for calculation
   * @param ctx the layout context
   * @param force the force vector to manipulate
   * @return the manipulated force vector
   */
  public NodeLike calculate(LayoutNode layout, LayoutContext ctx, MutableVector force)
  {
    final Grouping grouping = owner.grouping;
    final Node node = layout.getNode();
    // With no grouping, or for an ungrouped node, force is returned unchanged.
    if(grouping == null || !grouping.isGrouped(node))
    {
      return force;
    }
    final NodeLike position1 = layout.getPosition();
    final LayoutGraph lg = ctx.getGraph();
    double radius1 = layout.getRadius();
    // A group member at the node's own position, including the node itself if it is listed, is
    // skipped by the distance check below.
    for(ListCell cell = grouping.getGroup(node).firstCell(); cell != null; cell = cell.succ())
    {
      final NodeLike position2 = lg.getNodeLayout((Node)cell.getInfo()).getPosition();
      double dx = position2.getX() - position1.getX();
      double dy = position2.getY() - position1.getY();
      double dz = position2.getZ() - position1.getZ();

      double dt = Math.sqrt(dx * dx + dy * dy + dz * dz);
      double ds;
      // Skip nodes at (almost) the same position.
      if(dt < ForceFunction2.EPSILON_DISTANCE) continue;
      // Mode is fixed at 1, so only the first branch runs. ds = 1/radius pulls toward each member.
      // For example, radius 20 and dx 100 add +5.
      int mode = 1;
      // A zero radius is replaced by EPSILON_DISTANCE to avoid dividing by zero. This yields 1000
      // per unit of distance.
      if(radius1 == 0.0) radius1 = ForceFunction2.EPSILON_DISTANCE;
      switch(mode)
      {
        case 1:
          ds = 1.0 / radius1;
          break;
        case 2:
          ds = dt / (radius1 * radius1);
          break;
        default:
          ds = ForceMath.pow(dt / radius1, mode) / dt;
      }
      // Contributions accumulate over all group members.
      force.add(dx * ds, dy * ds, dz * ds);
    }
    return force;
  }
}
