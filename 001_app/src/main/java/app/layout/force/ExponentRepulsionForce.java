/*
 * Adds to the given vector a push away from every other node in the raw graph that is not pinned,
 * measured over the Y, Z and height components of the positions. The push grows as the free gap
 * shrinks, where the gap is the distance minus both charges, and exponent sets the power. The
 * vector is not reset, so this force adds to whatever it already holds.
 */
package app.layout.force;

import app.lookup.Node;
import app.lookup.NodeCursor;

class ExponentRepulsionForce implements ForceFunction2 {
   private int exponent = 2;

   public int getExponent() {
      return this.exponent;
   }

   public void setExponent(int exponent) {
      this.exponent = exponent;
   }

   public NodeLike calculate(LayoutNode node, LayoutContext context, MutableVector force) {
      int guard = OrganicLayoutSettings.guard;
      Node self = node.getId();
      NodeLike position = node.getPosition();
      LayoutGraph graph = context.getGraph();
      double charge = node.getCharge();
      NodeCursor nodes = graph.getRawGraph().nodeCursor();

      while(nodes.hasNext()) {
         Node other = nodes.node();
         // The node itself is skipped by identity, and pinned nodes exert no push.
         if (other != self) {
            LayoutNode otherNode = graph.getLayoutNode(other);
            if (!otherNode.isPinned()) {
               NodeLike otherPosition = otherNode.getPosition();
               double deltaY = position.getY() - otherPosition.getY();
               double deltaZ = position.getZ() - otherPosition.getZ();
               double deltaHeight = position.getHeight() - otherPosition.getHeight();
               double distance = Math.sqrt(deltaY * deltaY + deltaZ * deltaZ + deltaHeight * deltaHeight);
               // Coincident nodes are skipped because they give no direction and would divide by
               // zero.
               if (distance != 0.0) {
                  // free space between the two nodes, kept strictly positive
                  double gap = Math.max(distance - (charge + otherNode.getCharge()), 0.001);
                  double scale = context.getScale();
                  double factor;
                  switch(this.exponent) {
                  case 1:
                     // After the factor multiplies the delta vector, the push is a unit direction
                     // times (scale/gap)^n. For example, scale 10, gap 5 and exponent 2 give a
                     // magnitude of 4.
                     factor = scale / (gap * distance);
                     if (guard == 0) {
                        break;
                     }
                  case 2:
                     factor = scale * scale / (gap * gap * distance);
                     if (guard == 0) {
                        break;
                     }
                  default:
                     // Any other exponent uses the same formula through ForceMath.pow.
                     factor = ForceMath.pow(scale / gap, this.exponent) / distance;
                  }

                  force.add(deltaY * factor, deltaZ * factor, deltaHeight * factor);
               }
            }
         }

         nodes.advance();
         if (guard != 0) {
            break;
         }
      }

      return force;
   }
}
