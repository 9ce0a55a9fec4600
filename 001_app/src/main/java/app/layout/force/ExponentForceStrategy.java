/*
 * Applier whose force for a node is whatever the owning layout's ExponentRepulsionForce computes
 * for the same node, context and vector.
 */
package app.layout.force;

class ExponentForceStrategy extends ForceApplier {
   private final AdaptiveForceLayout layout;

   private ExponentForceStrategy(AdaptiveForceLayout layout) {
      super(layout, null);
      this.layout = layout;
   }

   protected void computeForce(LayoutNode node, LayoutContext context, MutableVector force) {
      AdaptiveForceLayout.getForceModelOf(this.layout).calculate(node, context, force);
   }

   /**
    * The marker argument is ignored; only the layout is kept.
    */
   ExponentForceStrategy(AdaptiveForceLayout layout, ConstructorMarker tag) {
      this(layout);
   }
}
