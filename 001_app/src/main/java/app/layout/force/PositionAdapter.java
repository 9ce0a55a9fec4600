/*
 * Exposes a PositionHolder as ForceParameters by forwarding each call to it; the adapter keeps no
 * state of its own.
 */
package app.layout.force;

import app.layout.elements.PositionHolder;

/**
 * Adapter to {@link app.layout.elements.PositionHolder}.
 */
class PositionAdapter implements ForceParameters
{
  private final PositionHolder target;

  PositionAdapter(PositionHolder target)
  {
    this.target = target;
  }

  public double getX()
  {
    return target.getX();
  }

  public double getMaxForce()
  {
    return target.getMaxForce();
  }

  public double getMinForce()
  {
    return target.getMinForce();
  }

  public void setX(double value)
  {
    target.setX(value);
  }

  public double getY()
  {
    return target.getY();
  }

  public void setY(double value)
  {
    target.setY(value);
  }

  /**
   * The z component is taken from the holder's spacing, not from a coordinate.
   */
  public double getZ()
  {
    return target.getSpacing();
  }

}
