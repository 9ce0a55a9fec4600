/*
 * Decides when a force layout run has converged and reports its progress as a number from 0 to 1.
 * shouldStop ends the run for fewer than two nodes, for exceeding the time or iteration limit, or
 * when temperature and area both fall under their thresholds. computeWeight blends temperature and
 * area progress with the iteration and time fractions. It smooths the result in smoothedValue,
 * which carries over between calls.
 */
package app.layout.force;

public class ConvergenceCriteria implements ConvergenceListener
{
  // The threshold for the graph's temperature
  protected double threshold;
  // A second threshold, checked against the graph's area value
  protected double secondThreshold;
  // A count at which the criteria will consider the layout as converged
  protected int maxIterations = Integer.MAX_VALUE;
  // A time at which the criteria will consider the layout as converged
  protected long maxTime = 30000;
  /**
   * The smoothed convergence value.
   */
  private double smoothedValue;

  public ConvergenceCriteria()
  {
    this(.03, .02);
    maxTime = 30000;
  }

  public ConvergenceCriteria(double thresh1, double thresh2)
  {
    threshold = thresh1;
    secondThreshold = thresh2;
  }

  public double getThreshold()
  {
    return threshold;
  }

  public void setThreshold(double threshold)
  {
    this.threshold = threshold;
  }

  public double getSecondThreshold()
  {
    return secondThreshold;
  }

  public void setSecondThreshold(double secondThreshold)
  {
    this.secondThreshold = secondThreshold;
  }

  public int getMaxIterations()
  {
    return maxIterations;
  }

  public void setMaxIterations(final int iterations)
  {
    // Zero means no limit; Integer.MAX_VALUE is also the value computeWeight treats as having no
    // iteration fraction.
    if(iterations == 0)
    {
      this.maxIterations = Integer.MAX_VALUE;
      if(OrganicLayoutSettings.guard == 0)return;
    }
    this.maxIterations = iterations;
  }

  public long getMaxTime()
  {
    return maxTime;
  }

  public void setMaxTime(final long maxTime)
  {
    if(maxTime == 0)
    {
      this.maxTime = Long.MAX_VALUE;
      if(OrganicLayoutSettings.guard == 0)return;
    }
    this.maxTime = maxTime;
  }

  /**
   * Computes a normalized value for the convergence of the current layout
   */
  public double computeWeight(LayoutContext ctx)
  {
    // Only a met stop criterion yields exactly 1; the clamp below holds every other result under
    // 1.
    if(shouldStop(ctx))return 1d;

		// Clears the smoothing state left from an earlier run.
		if(ctx.getIteration() < 1) smoothedValue = 0;

    double extralinear = (1.0d - threshold);
    double nrval = (1d-ctx.getGraph().getTemperature())/extralinear;

    double extralinear2 = (1.0d - (threshold + secondThreshold));
    double recursiveVal = ((1d - (ctx.getGraph().getTemperature() + ctx.getGraph().getArea())) / extralinear2);

    double extralinear3 = (1.0d - secondThreshold);

    // Example with defaults, temperature 0.5 and area 0.5: 0.515*0.4 + 0*0.5 + 0.051 = 0.257,
    // squared to about 0.066.
    double rawValue = nrval * .4 + recursiveVal * .5 + (1d - ctx.getGraph().getArea()) / extralinear3 * .1;
    rawValue *= rawValue;

    double alternative = 0;
    if(maxIterations > 0 && maxIterations < Integer.MAX_VALUE)
    {
      alternative = ctx.getIteration() / (double)maxIterations;
    }

    alternative = Math.max(rawValue, alternative);

    double alternative2 = 0;
    if(maxTime > 0)
    {
      if(maxTime < Long.MAX_VALUE)
      {
        alternative2 = ctx.getElapsed() / (double)maxTime;
      }
    }
    alternative = Math.max(alternative, alternative2);

    // Exponential smoothing: starting from 0 with alternative 0.5, this gives 0.2.
    smoothedValue = smoothedValue * .6 + alternative * .4;

    double val = smoothedValue;

    if(val < 0)val = 0;
    if(val > 1) val = 0.9999999;
    return val;
  }

  public boolean shouldStop(LayoutContext ctx)
  {
    return
        ctx.getGraph().getGraph().nodeCount() < 2 ||
        ctx.getElapsed() > maxTime ||
        ctx.getIteration() >= maxIterations ||
        (
            ctx.getGraph().getTemperature() < threshold &&
            ctx.getGraph().getArea() < secondThreshold
        );
  }

}
