package app.layout.force;

/**
 * Keeps track of the previous vector that is needed to handle the angular force.
 */
class AngleTracker
{
  private MutableVector currentVector;
  private MutableVector previousVector;

  /**
   * The cosine of the angle between the current vector of this tracked node and
   * the previous vector.
   */
  private double cosine;

  /**
   * The previous cosine.
   */
  private double previousCosine;

  /**
   * Both vectors start at zero, so the first update yields a cosine of 0.
   */
  AngleTracker()
  {
    currentVector = new MutableVectorImpl();
    previousVector = new MutableVectorImpl();
  }

  /**
   * Copies the current vector to the previous vector,
   * then copies the components of {@code pos1} to the current vector.
   * Finally the cosine between the current and the previous vector is computed.
   * @param pos1 a vector to read the new current vector from
   */
  public void update(NodeLike pos1)
  {
    // The previous vector must be copied component-wise before current is overwritten.
    previousVector.setX(currentVector.getX());
    previousVector.setY(currentVector.getY());
    previousVector.setZ(currentVector.getZ());

    currentVector.setX(pos1.getX());
    currentVector.setY(pos1.getY());
    currentVector.setZ(pos1.getZ());

    computeCosine();
  }

  /**
   * Calculates the current cosine of the angle alpha between the previous and the current vector.
   * {@code cos(alpha) = ((ax*bx+ay*by+az*bz)/(|a|*|b|))}
   */
  private void computeCosine()
  {
    // The old cosine is saved before the new one is computed.
    previousCosine = cosine;

    double alen = currentVector.getLength();
    double blen = previousVector.getLength();

    // A zero-length vector gives cosine 0 instead of dividing by zero.
    if(alen == 0.0d || blen == 0.0d)
    {
      cosine = 0.0d;
      return;
    }
    cosine = (
        currentVector.getX() * previousVector.getX() +
        currentVector.getY() * previousVector.getY() +
        currentVector.getZ() * previousVector.getZ()
    ) / (alen * blen);
  }

  public NodeLike getCurrentVector()
  {
    return currentVector;
  }

  public double getCosine()
  {
    return cosine;
  }

  public double getPreviousCosine()
  {
    return previousCosine;
  }

  /**
   * Returns the same value as getPreviousCosine: a cosine, not an angle.
   */
  public double getPreviousAngle()
  {
    return previousCosine;
  }

  public NodeLike getPreviousVector()
  {
    return previousVector;
  }
}
