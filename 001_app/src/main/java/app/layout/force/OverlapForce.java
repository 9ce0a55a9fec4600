/*
 * Pulls a node toward each neighbor it shares an edge with, resetting the vector first so the
 * result comes only from this node's edges. Neighbors for which containsNode holds in either
 * direction are skipped. For the rest, the edge weight acts as a length scale. It grows by 100 per
 * unit of cell gap when the two nodes' cell ranges are apart, and it is multiplied by scale for a
 * neighbor with a different parent. Each of these cases selects its own mode. Mode 0 adds nothing,
 * and modes 1, 2 and higher set how the pull grows with distance.
 */
package app.layout.force;

import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Node;

final class OverlapForce implements ForceFunction2 {
   private int kernelMode;
   private int crossMode;
   private int baseMode;
   private double scale;
   private static final int OVERLAP_WEIGHT = 100;
   private final OrganicLayoutPanel panel;

   OverlapForce(OrganicLayoutPanel panel) {
      this.panel = panel;
      this.kernelMode = 2;
      this.crossMode = 1;
      this.baseMode = 1;
      this.scale = 1.0;
   }

   public int getKernelMode() {
      return this.kernelMode;
   }

   public void setKernelMode(int kernelMode) {
      this.kernelMode = kernelMode;
   }

   public int getCrossMode() {
      return this.crossMode;
   }

   public void setCrossMode(int crossMode) {
      this.crossMode = crossMode;
   }

   public int getBaseMode() {
      return this.baseMode;
   }

   public void setBaseMode(int baseMode) {
      this.baseMode = baseMode;
   }

   public double getScale() {
      return this.scale;
   }

   public void setScale(double scale) {
      this.scale = scale;
   }

   /**
    * Returns the cell-grid gap between the ranges that the panel's settings give the two nodes. It
    * returns 0 when the settings have no layout graph, when either range is missing, or when the
    * ranges meet on both axes.
    */
   private double overlapDistance(LayoutNode first, LayoutNode second) {
      int guard = OrganicLayoutSettings.guard;
      if (LayoutSettings.getLayoutGraph(OrganicLayoutPanel.getSettings(this.panel)) == null) {
         return 0.0;
      }
      CellRange firstRange = OrganicLayoutPanel.getSettings(this.panel).getNodeState(first);
      CellRange secondRange = OrganicLayoutPanel.getSettings(this.panel).getNodeState(second);
      if (firstRange != null && secondRange != null) {
         int firstXLow = firstRange.getXLow().getValue();
         int firstXHigh = firstRange.getXHigh().getValue();
         int secondXLow = secondRange.getXLow().getValue();
         int secondXHigh = secondRange.getXHigh().getValue();
         // horizontal gap between the two cell ranges, 0 when they overlap
         int xGap;
         horizontal: {
            // The gap counts inclusively, so ranges 0..2 and 5..7 give 4. Ranges that share a
            // boundary value already give 1.
            if (firstXLow >= secondXHigh) {
               xGap = firstXLow - secondXHigh + 1;
               if (guard == 0) {
                  break horizontal;
               }
            }
            if (secondXLow >= firstXHigh) {
               xGap = secondXLow - firstXHigh + 1;
               if (guard != 0) {
                  xGap = 0;
               }
            } else {
               xGap = 0;
            }
         }

         int firstYLow = firstRange.getYLow().getValue();
         int firstYHigh = firstRange.getYHigh().getValue();
         int secondYLow = secondRange.getYLow().getValue();
         int secondYHigh = secondRange.getYHigh().getValue();
         // vertical gap between the two cell ranges, 0 when they overlap
         int yGap;
         vertical: {
            if (firstYLow >= secondYHigh) {
               yGap = firstYLow - secondYHigh + 1;
               if (guard == 0) {
                  break vertical;
               }
            }
            if (secondYLow >= firstYHigh) {
               yGap = secondYLow - firstYHigh + 1;
               if (guard != 0) {
                  yGap = 0;
               }
            } else {
               yGap = 0;
            }
         }

         // When only one axis is apart, that axis's gap is returned. When both are apart, the
         // Euclidean combination is returned; for example, gaps of 3 and 4 give 5.
         if (yGap == 0) {
            return (double)xGap;
         }
         if (xGap == 0) {
            return (double)yGap;
         }
         return Math.sqrt((double)(xGap * xGap + yGap * yGap));
      }
      return 0.0;
   }

   public NodeLike calculate(LayoutNode node, LayoutContext context, MutableVector force) {
      int guard = OrganicLayoutSettings.guard;
      Node self = node.getId();
      NodeLike position = node.getPosition();
      // Because of the reset, this force overwrites the vector, whereas the repulsion and spring
      // forces add to it.
      force.reset();
      EdgeCursor edges = self.getEdges();

      while(edges.hasNext()) {
         Edge edge = edges.edge();
         Node other = edge.getOpposite(self);
         // Self-loops are skipped.
         if (other != self) {
            LayoutGraph graph = context.getGraph();
            LayoutNode otherNode = graph.getLayoutNode(other);
            if (!OrganicLayoutPanel.containsNode(node, otherNode) && !OrganicLayoutPanel.containsNode(otherNode, node)) {
               double weight = graph.getLayoutEdge(edge).getWeight();
               int mode = this.kernelMode;
               double overlap = this.overlapDistance(node, otherNode);
               weighting: {
                  // When the ranges are apart, the weight grows by 100 per unit of gap and
                  // baseMode is used; weight 10 with a gap of 2 becomes 210. The parent check is
                  // then skipped.
                  if (overlap > 0.0) {
                     weight += overlap * 100.0;
                     mode = this.baseMode;
                     if (guard == 0) {
                        break weighting;
                     }
                  }

                  // Neighbors whose ranges meet but whose parents differ get their weight
                  // multiplied by scale and use crossMode. Neighbors that share a parent keep the
                  // weight and kernelMode.
                  if (node.getParent() != otherNode.getParent()) {
                     weight *= this.scale;
                     mode = this.crossMode;
                  }
               }

               if (mode != 0) {
                  NodeLike otherPosition = otherNode.getPosition();
                  // The delta points from this node to the neighbor, so the force pulls toward it.
                  double deltaY = otherPosition.getY() - position.getY();
                  double deltaZ = otherPosition.getZ() - position.getZ();
                  double deltaHeight = otherPosition.getHeight() - position.getHeight();
                  double distance = Math.sqrt(deltaY * deltaY + deltaZ * deltaZ + deltaHeight * deltaHeight);
                  // A neighbor less than 0.001 away adds nothing, because there is no usable
                  // direction.
                  if (!(distance < 0.001)) {
                     // A zero weight is replaced by 0.001 so the divisions below stay finite.
                     if (weight == 0.0) {
                        weight = 0.001;
                     }

                     double factor;
                     switch(mode) {
                     case 1:
                        // Mode 1 gives a magnitude of distance/weight, and mode 2 gives that value
                        // squared. For example, distance 20 and weight 10 give 2 in mode 1 and 4
                        // in mode 2.
                        factor = 1.0 / weight;
                        if (guard == 0) {
                           break;
                        }
                     case 2:
                        factor = distance / (weight * weight);
                        if (guard == 0) {
                           break;
                        }
                     default:
                        // This branch uses kernelMode as the power even when the mode came from
                        // baseMode or crossMode.
                        factor = ForceMath.pow(distance / weight, this.kernelMode) / distance;
                     }

                     force.add(deltaY * factor, deltaZ * factor, deltaHeight * factor);
                  }
               }
            }
         }

         edges.advance();
         if (guard != 0) {
            break;
         }
      }

      return force;
   }
}
