/*
 * For graphs that are not flat, builds a temporary group hierarchy and flags as groups the group
 * nodes with at least one child. It links nodes below a group to their parent's layout node. The
 * hierarchy is disposed in a finally block, so it is released even if a lookup throws.
 */
package app.layout.force;

import app.graph.GraphNode;
import app.graph.NodeIterator;
import app.layout.PositionedGraph;
import app.layout.grouping.GroupHierarchy;

class SizeFlagStep implements GroupCallback {
   public void onGroups(LayoutContext context, StepState state) {
      int flag = Feature.OPTIMIZATION_DISABLE_CACHING_WITH_RULE;
      PositionedGraph graph = state.getGraph();
      if (!GroupHierarchy.isFlat(graph)) {
         GroupHierarchy hierarchy = new GroupHierarchy(graph);

         try {
            NodeIterator nodes = graph.nodes();

            while (nodes.ok()) {
               GraphNode node = nodes.node();
               NodeState nodeState = state.getNodeState(node);
               if (flag == 0) {
                  // A group node with no children is left unflagged and is treated like a leaf.
                  if (hierarchy.isGroupNode(node) && hierarchy.getChildren(node).size() > 0) {
                     nodeState.setGroup(true);
                  }

                  if (hierarchy.getParent(node) != hierarchy.getRoot()) {
                     nodeState.setParent(state.getLayoutNode(hierarchy.getParent(node)));
                  }

                  nodes.next();
                  if (flag == 0) {
                     continue;
                  }
               }
               break;
            }
         } finally {
            hierarchy.dispose();
         }

      }
   }
}
