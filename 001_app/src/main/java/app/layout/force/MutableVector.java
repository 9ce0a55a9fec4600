package app.layout.force;

/**
 * A mutable 3D vector that can be used to describe force and momentum for
 * 3D-force directed layouts.
 */
public interface MutableVector extends NodeLike
{

  /**
   * Reset all values to 0.
   */
  void reset();

  /**
   * Adds the vector to this vector by adding each component.
   *
   * @param p2 vector to add
   */
  void addVector(NodeLike p2);

  /**
   * Adds the given components to this vector.
   */
  void add(final double x, final double y, final double z);

  /**
   * Add another vector with a factor f to this vector
   */
  void addScaled(NodeLike another, double f);

	/**
		* Normalizes this vector
		*/
	void normalize();

  public void setLength(double value);

  public void setX(double value);

  public void setY(double value);

	public void setZ(double value);

  /**
   * Sets all components at once.
   */
  void set(double x, double y, double z);

  public void scale(double f);
}
