package app.layout.force;

/**
 * Maps all values not greater than 0.5 to 0.0 and maintains the linear
 * activation increase for values over 0.5.
 */
class LinearHalfFunction implements RatioModel
{
  public double map(double val)
  {
    if(isBelowHalf(val)) return 0d;
    // 0.75 maps to 0.5 and 1 maps to 1, so the mapping is continuous at 0.5.
    return 2d * val - 1d;
  }

  public boolean isBelowHalf(double val)
  {
    return val <= 0.5;
  }

  public String getName()
  {
    return "Linear 0.5";
  }
}
