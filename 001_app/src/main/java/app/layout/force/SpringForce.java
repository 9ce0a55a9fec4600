/*
 * Pulls a node toward its parent when the parent is not pinned and the node lies more than half
 * the parent's spacing away. The force is added to the vector without resetting it. The pull grows
 * with the overshoot beyond that radius, raised to exponent. It is boosted by the square root of
 * charge over spacing when the parent's charge exceeds its spacing.
 */
package app.layout.force;

final class SpringForce implements ForceFunction2 {
   private int exponent = 1;

   public int getExponent() {
      return this.exponent;
   }

   public void setExponent(int exponent) {
      this.exponent = exponent;
   }

   public NodeLike calculate(LayoutNode node, LayoutContext context, MutableVector force) {
      int guard = OrganicLayoutSettings.guard;
      LayoutNode parent = node.getParent();
      if (parent != null && !parent.isPinned()) {
         NodeLike position = node.getPosition();
         NodeLike parentPosition = parent.getPosition();
         double deltaY = parentPosition.getY() - position.getY();
         double deltaZ = parentPosition.getZ() - position.getZ();
         double deltaHeight = parentPosition.getHeight() - position.getHeight();
         double distance = Math.sqrt(deltaY * deltaY + deltaZ * deltaZ + deltaHeight * deltaHeight);
         // only pull nodes that lie outside half of the parent's spacing
         double overshoot = distance - parent.getSpacing() * 0.5;
         // A node inside the radius, or less than 0.001 beyond it, gets no pull.
         if (overshoot < 0.001) {
            return force;
         }

         double radius = parent.getSpacing() * 0.5;
         // A spacing of zero would divide by zero, so the radius is replaced by 0.001.
         if (radius == 0.0) {
            radius = 0.001;
         }

         double factor;
         switch(this.exponent) {
         case 1:
            // Spacing 20 gives a radius of 10. At distance 15 the overshoot is 5, so exponent 1
            // gives a magnitude of 0.5 and exponent 2 gives 0.25.
            factor = overshoot / (radius * distance);
            if (guard == 0) {
               break;
            }
         case 2:
            factor = overshoot * overshoot / (radius * radius * distance);
            if (guard == 0) {
               break;
            }
         default:
            factor = ForceMath.pow(overshoot / radius, this.exponent) / distance;
         }

         // With charge 80 and spacing 20, the factor doubles.
         if (parent.getCharge() > parent.getSpacing()) {
            factor *= Math.sqrt(parent.getCharge() / parent.getSpacing());
         }

         force.add(deltaY * factor, deltaZ * factor, deltaHeight * factor);
      }

      return force;
   }
}
