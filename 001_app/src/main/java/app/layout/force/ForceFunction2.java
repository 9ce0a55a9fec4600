package app.layout.force;

/**
 * An interface defining the calculation of a force that is imposed
 * upon a layout node.
 */
public interface ForceFunction2
{
  /**
   * Epsilon factor for node distance.
   */
  double EPSILON_DISTANCE = 0.001;

  /**
   * Calculates the force vector to be imposed upon node {@code n}.
   * @param n The node for which to calculate the force
   * @param ctx The layout context
   * @param force A vector that can hold the result force
   */
  NodeLike calculate(LayoutNode n, LayoutContext ctx, MutableVector force);
}
