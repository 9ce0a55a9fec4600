package app.layout.force;

import java.util.HashMap;
import java.util.Map;

/**
 * Computes a node's new heat from the angle between its last two
 * velocity vectors.
 */
class AngularForceModel implements ForceFunction
{
  /**
   * Epsilon factor.
   */
  private static final double EPSILON = 1.0e-7;

  /**
   * Default flip negative factor.
   */
  private static final double DEFAULT_FLIP_NEGATIVE_FACTOR = 0.01;

  /**
   * Default same sign negative factor.
   */
  private static final double DEFAULT_SAME_SIGN_NEGATIVE_FACTOR = 0.04;

  /**
   * Default flip positive factor.
   */
  private static final double DEFAULT_FLIP_POSITIVE_FACTOR = 0.01;

  /**
   * Default same sign positive factor.
   */
  private static final double DEFAULT_SAME_SIGN_POSITIVE_FACTOR = 0.04;

  public final static double MIN_FACTOR = 0;
  public final static double MAX_FACTOR = 1.0;

  double sameSignPositiveFactor;
  double flipPositiveFactor;
  double sameSignNegativeFactor;
  double flipNegativeFactor;

  /**
   * The tracking information for all nodes.
   *
   */
  private Map tracker;

  AngularForceModel()
  {
    // The positive factors are just below DEFAULT_FLIP_POSITIVE_FACTOR and
    // DEFAULT_SAME_SIGN_POSITIVE_FACTOR.
    this(0.0099999,
        0.0399999,
        DEFAULT_FLIP_NEGATIVE_FACTOR,
        DEFAULT_SAME_SIGN_NEGATIVE_FACTOR);
  }

  AngularForceModel(double flipPositiveFactor, double sameSignPositiveFactor,
                    double flipNegativeFactor, double sameSignNegativeFactor)
  {
    tracker = new HashMap();
    this.flipNegativeFactor = flipNegativeFactor;
    this.sameSignPositiveFactor = sameSignPositiveFactor;
    this.flipPositiveFactor = flipPositiveFactor;
    this.sameSignNegativeFactor = sameSignNegativeFactor;
  }

  public double computeScalar(LayoutNode node, LayoutContext ctx)
  {
    // Nodes with inertia exactly 1 get heat 0, and their tracker is not updated.
    if(node.getInertia() == 1.0)
    {
      return 0.0;
    }
    double aop = computeAngularForce(node);
    // Heat is clamped to [0, 1]. For example, 0.98 + 0.04 becomes 1.0.
    return Math.max(MIN_FACTOR, Math.min(node.getHeat() + aop, MAX_FACTOR));
  }

  double computeAngularForce(LayoutNode node)
  {
    final AngleTracker t = getTracker(node);
    t.update(node.getVelocity());

    // vcos represents the cosine of the angle
    // between the previous and current vector
    double vcos = t.getCosine();

    double force;
    // The sign counts as unchanged when both cosines share a sign or either one is zero. vcos 0.5
    // after 0.3 gives 0.04*0.5 = 0.02. vcos -0.5 after 0.3 is a flip and gives 0.01*-0.5 = -0.005.
    if(t.getPreviousAngle() * vcos >= 0.0)
    {
      if(vcos > 0.0)
      {
        force = sameSignPositiveFactor * vcos;
      }
      else
      {
        force = sameSignNegativeFactor * vcos;
      }
    }
    else
    {
      if(vcos > 0.0)
      {
        force = flipPositiveFactor * vcos;
      }
      else
      {
        force = flipNegativeFactor * vcos;
      }
    }
    return force;
  }

  /**
   * Returns the tracker for the given node.
   */
  AngleTracker getTracker(LayoutNode node)
  {
    // Trackers are created lazily and kept per node object across iterations, so angle history
    // survives between calls.
    AngleTracker t = (AngleTracker)tracker.get(node);
    if(t == null)
    {
      t = new AngleTracker();
      tracker.put(node, t);
    }
    return t;
  }
}
