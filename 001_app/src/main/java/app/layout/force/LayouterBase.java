/*
 * Holds the layouter and positioned graph for layout passes such as TopLeftAligner and
 * DistancePushLayouter. The constructor rejects a null graph first and then a null layouter with
 * IllegalArgumentException, so subclasses can use both fields without null checks.
 */
package app.layout.force;

import app.layout.PositionedGraph;

public abstract class LayouterBase {
   protected Layouter layouter;
   protected PositionedGraph graph;

   protected LayouterBase(Layouter layouter, PositionedGraph graph) {
      if (graph == null) {
         throw new IllegalArgumentException("LayoutGraph must not be null");
      } else {
         try {
            if (layouter == null) {
               throw new IllegalArgumentException("Layouter must not be null");
            }
         } catch (IllegalArgumentException e) {
            throw e;
         }

         this.layouter = layouter;
         this.graph = graph;
      }
   }
}
