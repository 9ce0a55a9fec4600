/*
 * Computes a node's force by handing it to one of three appliers, chosen on each call from the
 * context temperature: the spring applier below lowerThreshold, the grid repulsion applier below
 * upperThreshold, and otherwise the exponent applier, which runs the held ExponentRepulsionForce.
 * calculate records the context scale in timeStep before it starts the chosen applier. The static
 * accessors let those appliers read timeStep, mode and the force model from this instance. With
 * the default thresholds of 0.5 and 0.8, a temperature of 0.6 selects the repulsion applier.
 */
package app.layout.force;

class AdaptiveForceLayout implements ForceFunction2 {
   private ForceApplier strategy;
   private SpringStrategy springStrategy = new SpringStrategy(this, null);
   private GridRepulsionForce repulsionStrategy = new GridRepulsionForce(this, null);
   private ExponentForceStrategy exponentStrategy = new ExponentForceStrategy(this, null);
   private int mode;
   private double timeStep;
   private ExponentRepulsionForce forceModel;
   private double lowerThreshold;
   private double upperThreshold;

   public AdaptiveForceLayout() {
      this(new ExponentRepulsionForce());
   }

   public AdaptiveForceLayout(ExponentRepulsionForce forceModel) {
      this.mode = 2;
      this.lowerThreshold = 0.5;
      this.upperThreshold = 0.8;
      this.forceModel = forceModel;
   }

   public NodeLike calculate(LayoutNode node, LayoutContext context, MutableVector force) {
      // The applier is chosen again on every call, so a change to the thresholds or the
      // temperature applies from the next call on.
      this.selectStrategy(context);
      // timeStep is set before start so that an applier calling getTimeStepOf sees this call's
      // scale.
      this.timeStep = context.getScale();
      this.strategy.start(node, context, force);
      return force;
   }

   // picks the strategy from the current temperature of the layout
   private void selectStrategy(LayoutContext context) {
      // Both comparisons are strict, so a temperature equal to lowerThreshold takes the repulsion
      // branch and one equal to upperThreshold takes the exponent branch. If lowerThreshold is not
      // below upperThreshold, the middle branch is never taken.
      if (context.getTemperature() < this.lowerThreshold) {
         this.strategy = this.springStrategy;
      } else if (context.getTemperature() < this.upperThreshold) {
         this.strategy = this.repulsionStrategy;
      } else {
         this.strategy = this.exponentStrategy;
      }
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public double getUpperThreshold() {
      return this.upperThreshold;
   }

   public void setUpperThreshold(double upperThreshold) {
      this.upperThreshold = upperThreshold;
   }

   public double getLowerThreshold() {
      return this.lowerThreshold;
   }

   public void setLowerThreshold(double lowerThreshold) {
      this.lowerThreshold = lowerThreshold;
   }

   static double getTimeStepOf(AdaptiveForceLayout layout) {
      return layout.timeStep;
   }

   static int getModeOf(AdaptiveForceLayout layout) {
      return layout.mode;
   }

   static ExponentRepulsionForce getForceModelOf(AdaptiveForceLayout layout) {
      return layout.forceModel;
   }
}
