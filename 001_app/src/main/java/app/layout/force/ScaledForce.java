package app.layout.force;

/**
 * Force that scales the result force of its super class by a strength factor.
 */
public class ScaledForce extends CompositeForce
{
  private double strength = 1;

  public double getStrength()
  {
    return strength;
  }

  public void setStrength(double strength)
  {
    this.strength = strength;
  }

  public NodeLike calculate(LayoutNode node, LayoutContext ctx, MutableVector force)
  {
    // The decorated force fills force first. Only scalable nodes are scaled; with the default
    // strength of 1 the result is unchanged.
    super.calculate(node, ctx, force);
    if(node.isScalable())
    {
      force.scale(strength);
    }
    return force;
  }
}
