package app.layout.force;

/**
 * Node distance spring force between a node and the trackers of its neighboring groups.
 */
final class NodeDistanceForce implements ForceFunction2
{
  /**
   * Lower bound for the spacing that scales the force.
   */
  private static final double MIN_DISTANCE_SCALE = 300;

  /**
   * The model that provides the groups, trackers and spacings.
   */
  private final GridLayouter owner;

  /**
   * The function mode.
   */
  private int mode;

  /**
   * Creates a new distance force for the given model.
   */
  NodeDistanceForce(GridLayouter layout)
  {
    // Mode 2, the quadratic spring, is the default.
    owner = layout;
    mode = 2;
  }

  /**
   * Returns the node distance mode.
   *
   * @see #setMode
   */
  public int getMode()
  {
    return mode;
  }

  /**
   * Sets the node distance mode.
   *
   * @see #getMode
   */
  public void setMode(int mode)
  {
    this.mode = mode;
  }

  /**
   * Computes the force along one axis between the two given coordinates.
   */
  private double computeForceMagnitude(final double p1, final double p2, final double nodeDistance)
  {
    final double diff = p2 - p1;
    final double adiff = Math.abs(diff);
    // Coordinates closer than EPSILON_DISTANCE give no force. This also keeps the default branch
    // from dividing by a near-zero adiff.
    if(adiff < ForceFunction2.EPSILON_DISTANCE) return 0;
    // Spacings below 300 are raised to 300, so small spacings never stiffen the spring. Example in
    // mode 2: diff 150 and spacing 100 give 150*150/(300*300) = 0.25.
    double distance = Math.max(MIN_DISTANCE_SCALE, nodeDistance);
    switch(mode)
    {
      case 1:
      {
        // Linear spring: the force is diff/distance.
        return 1.0 / distance * diff;
      }
      case 2:
      {
        return adiff / (distance * distance) * diff;
      }
      default:
      {
        // Other modes pass the normalized distance to FunctionUtils.evaluate. Dividing by adiff
        // and multiplying by diff keeps only the sign of diff.
        return ForceMath.pow(adiff / distance, mode) / adiff * diff;
      }
    }
  }

  /**
   * Computes a node distance horizontal spring force for the given node
   */
  private double computeHorizontalForce(LayoutNode layout)
  {
    // The left spring uses spacing group - 1 and the right spring uses spacing group, so spacing i
    // lies between columns i and i + 1.
    final int group = owner.getCell(layout).getLeftColumn().getRank();
    double fx = 0;
    // compute left connection spring
    if(group > 0)
    {
      fx += computeForceMagnitude(
        layout.getX(),
        GridLayouter.getColumnAnchors(owner)[group - 1].getValue(),
        GridLayouter.getColumnGap(owner, group - 1));
    }
    // compute right connection spring
    if(group + 1 < GridLayouter.getColumnAnchors(owner).length)
    {
      fx += computeForceMagnitude(
        layout.getX(),
        GridLayouter.getColumnAnchors(owner)[group + 1].getValue(),
        GridLayouter.getColumnGap(owner, group));
    }
    return fx;
  }

  /**
   * Computes a node distance vertical spring force for the given node
   */
  private double computeVerticalForce(LayoutNode layout)
  {
    final int group = owner.getCell(layout).getTopRow().getRank();
    double fy = 0;
    // compute upper connection spring
    if(group > 0)
    {
      fy += computeForceMagnitude(
        layout.getY(),
        GridLayouter.getRowAnchors(owner)[group - 1].getValue(),
        GridLayouter.getRowGap(owner, group - 1));
    }
    // compute lower connection spring
    if(group + 1 < GridLayouter.getRowAnchors(owner).length)
    {
      fy += computeForceMagnitude(
        layout.getY(),
        GridLayouter.getRowAnchors(owner)[group + 1].getValue(),
        GridLayouter.getRowGap(owner, group));
    }
    return fy;
  }

  /**
   * reuse is overwritten with set rather than added to, so its earlier contents are discarded.
   */
  public NodeLike calculate(LayoutNode layout, LayoutContext ctx, MutableVector reuse)
  {
    int guard = OrganicLayoutSettings.guard;
    if(layout.hasHorizontalForce())
    {
      reuse.set(computeHorizontalForce(layout), 0, 0);
      if(guard == 0)return reuse;
    }
    if(layout.hasVerticalForce())
    {
      reuse.set(0, computeVerticalForce(layout), 0);
    }
    return reuse;
  }
}
