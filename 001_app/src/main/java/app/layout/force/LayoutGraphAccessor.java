/*
 * Maps objects of the owner's graph to their copies in the mirrored layout graph, and to the node
 * and edge state kept for those copies. getGraph reads the owner's current layout graph on every
 * call, so lookups return null while no layout graph exists. getNode and getEdge throw
 * NullPointerException for a null argument and otherwise search the mirrored graph. getNodeInfo
 * and getEdgeInfo use an item that already belongs to the mirrored graph directly, and read its
 * state from the given StepState.
 */
package app.layout.force;

import app.layout.MirroredLayoutGraph;
import app.lookup.Edge;
import app.lookup.Node;

public class LayoutGraphAccessor extends GraphAccessorBase {
   public LayoutGraphAccessor(LayoutDriver owner) {
      this.owner = owner;
   }

   public MirroredLayoutGraph getGraph() {
      LayoutGraph graph = this.owner.getLayoutGraph();

      try {
         if (graph == null) {
            return null;
         }
      } catch (NullPointerException e) {
         throw e;
      }

      // The raw graph is cast to MirroredLayoutGraph, so a raw graph of any other type fails with
      // ClassCastException.
      return (MirroredLayoutGraph)graph.getRawGraph();
   }

   public Node getNode(Object original) {
      try {
         if (original == null) {
            throw new NullPointerException("Node must not be null");
         }
      } catch (NullPointerException e) {
         throw e;
      }

      MirroredLayoutGraph graph = this.getGraph();

      try {
         if (graph == null) {
            return null;
         }
      } catch (NullPointerException e) {
         throw e;
      }

      return graph.findNode(original);
   }

   public Edge getEdge(Object original) {
      try {
         if (original == null) {
            throw new NullPointerException("Edge must not be null");
         }
      } catch (NullPointerException e) {
         throw e;
      }

      MirroredLayoutGraph graph = this.getGraph();

      try {
         if (graph == null) {
            return null;
         }
      } catch (NullPointerException e) {
         throw e;
      }

      return graph.findEdge(original);
   }

   public LayoutNode getNodeState(Node node) {
      // A null node throws inside getNode, and a copy that has no graph yields null.
      Node copy = this.getNode(node);

      try {
         if (copy == null || copy.getGraph() == null) {
            return null;
         }
      } catch (NullPointerException e) {
         throw e;
      }

      LayoutGraph graph = this.owner.getLayoutGraph();

      // A NullPointerException raised by the lookup, such as one from a null layout graph, yields
      // null instead of propagating.
      try {
         return graph.getLayoutNode(copy);
      } catch (NullPointerException e) {
         return null;
      }
   }

   public LayoutEdge getEdgeData(Edge edge) {
      // Same path as getNodeState, but for edges: a null edge throws, a copy with no graph yields
      // null, and a failing lookup yields null.
      Edge copy = this.getEdge(edge);

      try {
         if (copy == null || copy.getGraph() == null) {
            return null;
         }
      } catch (NullPointerException e) {
         throw e;
      }

      LayoutGraph graph = this.owner.getLayoutGraph();

      try {
         return graph.getLayoutEdge(copy);
      } catch (NullPointerException e) {
         return null;
      }
   }

   public SpringEdge getEdgeInfo(StepState state, Object item) {
      Edge edge;
      try {
         // An edge already in the mirrored graph is used directly; anything else is looked up, and
         // a null item throws from getEdge.
         if (item instanceof Edge && ((Edge)item).getGraph() == this.getGraph()) {
            edge = (Edge)item;
            if (OrganicLayoutSettings.guard == 0) {
               return state.getEdgeState(edge);
            }
         }
      } catch (NullPointerException e) {
         throw e;
      }

      edge = this.getEdge(item);
      return state.getEdgeState(edge);
   }

   public NodeState getNodeInfo(StepState state, Object item) {
      Node node;
      resolve: {
         try {
            if (item instanceof Node && ((Node)item).getGraph() == this.getGraph()) {
               node = (Node)item;
               if (OrganicLayoutSettings.guard == 0) {
                  break resolve;
               }
            }
         } catch (NullPointerException e) {
            throw e;
         }

         node = this.getNode(item);
      }

      try {
         // Unlike getEdgeInfo, an item that cannot be resolved returns null before the state is
         // read.
         if (node == null) {
            return null;
         }
      } catch (NullPointerException e) {
         throw e;
      }

      return state.getNodeState(node);
   }
}
