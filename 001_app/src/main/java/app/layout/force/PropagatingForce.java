/*
 * Sums pulls from every node within maxDepth edges of the given node, found by a breadth-first
 * walk. Each node reached adds a vector along the direction between the two positions. Its size is
 * the free gap (distance minus both charges) divided by the summed edge lengths of the path that
 * first reached that node. That ratio is raised by mode and then scaled by decay to the power of
 * depth minus one. The vector is reset first, so the result replaces what it held.
 */
package app.layout.force;

import app.lookup.Node;
import app.lookup.NodeCursor;
import app.lookup.NodeList;

class PropagatingForce implements ForceFunction2 {
   private double decay = 0.5;
   private int mode = 1;
   private int maxDepth = 1;

   public int getMaxDepth() {
      return this.maxDepth;
   }

   public void setMaxDepth(int maxDepth) {
      this.maxDepth = maxDepth;
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public double getDecay() {
      return this.decay;
   }

   public void setDecay(double decay) {
      this.decay = decay;
   }

   public PropagatingForce() {
   }

   public NodeLike calculate(LayoutNode node, LayoutContext context, MutableVector force) {
      int guard = OrganicLayoutSettings.guard;
      LayoutGraph graph = context.getGraph();
      // The arrays are indexed by node index, so every index must be below the graph's node count.
      boolean[] visited = new boolean[graph.getNodeCount()];
      int[] depths = new int[graph.getNodeCount()];
      double[] pathLengths = new double[graph.getNodeCount()];
      NodeLike position = node.getPosition();
      Node start = node.getId();
      NodeList queue = new NodeList();
      force.reset();
      // The start node is marked visited at depth 0 and adds no force itself.
      visited[start.getIndex()] = true;
      depths[start.getIndex()] = 0;
      Node current = start;
      MutableVector direction = new MutableVectorImpl();

      // breadth-first walk up to maxDepth, adding a decaying force for every reached node
      while(current != null) {
         int depth = depths[current.getIndex()];
         if (depth != 0) {
            NodeLike currentPosition = graph.getLayoutNode(current).getPosition();
            currentPosition.intersectWith(position, direction);
            double distance = position.distanceTo(currentPosition);
            double gap = Math.max(distance - (node.getCharge() + graph.getLayoutNode(current).getCharge()), 0.001);
            double pathLength = pathLengths[current.getIndex()];
            // The direction is normalized only when the nodes are more than 0.001 apart; closer
            // pairs keep the raw vector.
            if (distance > 0.001) {
               direction.scale(1.0 / distance);
            }

            double factor;
            switch(this.mode) {
            case 1:
               // Gap 5 over a path length of 10 gives 0.5 in mode 1 and 0.25 in mode 2. At depth 3
               // with decay 0.5, that value is further scaled by 0.25.
               factor = gap / pathLength;
               if (guard == 0) {
                  break;
               }
            case 2:
               factor = gap * gap / (pathLength * pathLength);
               if (guard == 0) {
                  break;
               }
            default:
               factor = ForceMath.pow(gap / pathLength, this.mode);
            }

            // Direct neighbors get decay^0, which is 1, so decay weakens only nodes two or more
            // edges away.
            direction.scale(factor * ForceMath.pow(this.decay, depth - 1));
            force.addVector(direction);
         }

         boolean check;
         expand: {
            // Nodes at maxDepth are not expanded, which bounds the walk; with a maxDepth of 0, no
            // force is added.
            if (depth < this.maxDepth) {
               NodeCursor neighbors = current.getNeighbors();
               do {
                  if (!neighbors.hasNext()) {
                     break;
                  }

                  Node neighbor = neighbors.node();
                  check = visited[neighbor.getIndex()];
                  if (guard != 0) {
                     break expand;
                  }

                  // Each node is queued once, so its path length belongs to the first
                  // breadth-first path that reached it, which is not necessarily the shortest by
                  // length.
                  if (!check) {
                     visited[neighbor.getIndex()] = true;
                     depths[neighbor.getIndex()] = depth + 1;
                     // Each edge adds at least 0.001, so path lengths stay positive for the
                     // divisions above.
                     pathLengths[neighbor.getIndex()] = pathLengths[current.getIndex()] + Math.max(graph.getLayoutEdge(current.getEdge(neighbor)).getLength(), 0.001);
                     queue.add(neighbor);
                  }

                  neighbors.advance();
               } while(guard == 0);
            }

            check = queue.isEmpty();
         }

         if (check) {
            break;
         }

         // The walk ends when the queue is empty.
         current = queue.pollFirst();
         if (guard != 0) {
            break;
         }
      }

      return force;
   }
}
