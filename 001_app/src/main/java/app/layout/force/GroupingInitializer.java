/*
 * Builds boundary forces for fixed group nodes and gives other nodes the force list of their
 * nearest fixed ancestor group. onGroups makes three passes. The first creates an inner force over
 * the inset box and an outer force over the margin-grown box for each fixed group. The second adds
 * each group's outer force to its nearest fixed ancestor's inner list. The third maps nodes to
 * those lists, or to the root list, and sets desired lengths for edges that touch fixed groups.
 * The result is registered with the driver, and applyResults, called after onGroups, disposes the
 * map and applies the assignment.
 */
package app.layout.force;

import app.geom.BoxInsets;
import app.lookup.Graph;
import app.layout.group.GroupKeys;
import app.layout.group.GroupTree;
import app.lookup.DataLookup;
import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Node;
import app.lookup.NodeCursor;
import app.lookup.NodeMap;
import app.util.Lookups;
import java.util.ArrayList;

class GroupingInitializer implements GroupCallback {
   private final LayoutDriver delegate;
   private NodeMap nodeLists;
   private GroupAssignment groupResult;

   GroupingInitializer(LayoutDriver delegate) {
      this.delegate = delegate;
   }

   /**
    * When the graph has no fixed-group data, the fallback lookup is built from Boolean.TRUE, so
    * groups are then treated as fixed.
    */
   private DataLookup resolveFlags(Graph graph) {
      DataLookup flags = graph.getNodeData(FixedGroupingFeature.fixedGroupNodeKey);
      if (flags == null) {
         flags = Lookups.of(Boolean.TRUE);
      }

      return flags;
   }

   public void onGroups(LayoutContext context, StepState state) {
      int guard = OrganicLayoutSettings.guard;
      Graph graph = state.getGraph();
      // A graph without groups leaves nodeLists and groupResult as they were and registers
      // nothing.
      if (GroupTree.hasNoGroups(graph)) {
         return;
      }
      DataLookup insetsData = graph.getNodeData(GroupKeys.NODE_INSETS_KEY);
      this.nodeLists = graph.newNodeMap();
      GroupTree tree = new GroupTree(graph);
      NodeMap innerForces = graph.newNodeMap();
      NodeMap outerForces = graph.newNodeMap();
      ArrayList rootForces = new ArrayList<>();
      // Insets of 5 on every side are used when the graph has no insets data or a node's value
      // does not convert.
      BoxInsets defaultInsets = new BoxInsets(5.0, 5.0, 5.0, 5.0);
      DataLookup fixedFlags = this.resolveFlags(graph);
      int fixedGroupCount = 0;
      NodeCursor nodes = graph.nodeCursor();

      // first pass: build the inner and outer boundary forces of every fixed group
      int created;
      while(true) {
         if (nodes.hasNext()) {
            Node node = nodes.node();
            // Only nodes that the group tree contains and whose fixed flag is set get forces.
            created = tree.contains(node) ? 1 : 0;
            if (guard != 0) {
               break;
            }

            if (created != 0 && fixedFlags.getBool(node)) {
               ++fixedGroupCount;
               BoxInsets insets = defaultInsets;
               if (insetsData != null) {
                  BoxInsets nodeInsets = BoxInsets.fromValue(insetsData.get(node));
                  if (nodeInsets != null) {
                     insets = nodeInsets;
                  }
               }

               // The inner box is the group box shrunk by its insets, and the margin is a tenth of
               // the inner box's smaller side. For example, a 100x60 group with insets of 5 gives
               // a 90x50 inner box and a margin of 5.
               double innerX = graph.getX(node) + insets.left;
               double innerY = graph.getY(node) + insets.top;
               double innerWidth = graph.getWidth(node) - insets.left - insets.right;
               double innerHeight = graph.getHeight(node) - insets.top - insets.bottom;
               double margin = Math.min(innerWidth, innerHeight) / 10.0;
               BoundaryForce innerForce = new BoundaryForce(new InnerRegion(innerX, innerY, innerWidth, innerHeight, margin), BoundaryForce.MODE_INSIDE, 0.0, 1.0);
               innerForce.setMaxLength(10.0);
               ArrayList forces = new ArrayList<>(1);
               forces.add(innerForce);
               innerForces.put(node, forces);
               // The outer box is the group box grown by the margin on every side, so a 100x60
               // group with a margin of 5 becomes 110x70.
               BoundaryForce outerForce = new BoundaryForce(new OuterRegion(graph.getX(node) - margin, graph.getY(node) - margin, graph.getWidth(node) + 2.0 * margin, graph.getHeight(node) + 2.0 * margin,
                     margin), BoundaryForce.MODE_OUTSIDE, 0.0, 1.0);
               outerForce.setStyle(BoundaryForce.BORDER_STYLE);
               outerForce.setMaxLength(10.0);
               // Outer forces of top-level fixed groups go into the shared root list, which is the
               // list used by nodes with no fixed ancestor.
               if (tree.getParent(node) == tree.getRoot()) {
                  rootForces.add(outerForce);
               }

               outerForces.put(node, outerForce);
               state.getNodeState(node).setWeight(1.0);
               state.getNodeState(node).setPlaced(true);
            }

            nodes.advance();
            if (guard == 0) {
               continue;
            }
         }

         // After the loop, created holds the fixed-group count, and that count gates the second
         // pass.
         created = fixedGroupCount;
         break;
      }

      // second pass: hand the outer force of each fixed group to its nearest fixed ancestor
      int collected;
      collect: {
         if (created > 0) {
            NodeCursor groupNodes = graph.nodeCursor();
            outer:
            while(true) {
               boolean more = groupNodes.hasNext();
               inner:
               while(more) {
                  Node node = groupNodes.node();
                  collected = tree.contains(node) ? 1 : 0;
                  if (guard != 0) {
                     break collect;
                  }

                  if (collected != 0 && fixedFlags.getBool(node)) {
                     Node ancestor = tree.getParent(node);
                     // Climbs the tree until it reaches a fixed ancestor or the root. Reaching the
                     // root means the group is top-level, and its outer force is already in the
                     // root list.
                     while(ancestor != tree.getRoot()) {
                        more = fixedFlags.getBool(ancestor);
                        if (guard != 0) {
                           continue inner;
                        }

                        if (more) {
                           break;
                        }

                        ancestor = tree.getParent(ancestor);
                        if (guard != 0) {
                           break;
                        }
                     }

                     // Nodes assigned to the ancestor's inner list also receive this nested
                     // group's outer boundary force.
                     if (ancestor != tree.getRoot()) {
                        ((ArrayList)innerForces.get(ancestor)).add(outerForces.get(node));
                     }
                  }

                  groupNodes.advance();
                  if (guard != 0) {
                     break;
                  }

                  continue outer;
               }

               break;
            }
         }

         // collected ends up holding the fixed-group count, which gates the third pass.
         collected = fixedGroupCount;
      }

      // third pass: assign the force lists to the nodes and adjust edge lengths between fixed groups
      GroupTree grouping;
      if (collected > 0) {
         NodeCursor allNodes = graph.nodeCursor();
         nodeLoop:
         while(true) {
            boolean more = allNodes.hasNext();
            assign:
            while(true) {
               if (more) {
                  Node node = allNodes.node();
                  NodeState nodeState = state.getNodeState(node);
                  if (guard != 0) {
                     return;
                  }

                  // Nodes that are both touched and fixed get no list. Every other node gets its
                  // nearest fixed ancestor's inner list, or the root list when it has no fixed
                  // ancestor.
                  if (!nodeState.isTouched() || !fixedFlags.getBool(node)) {
                     Node ancestor = tree.getParent(node);
                     while(ancestor != tree.getRoot()) {
                        more = fixedFlags.getBool(ancestor);
                        if (guard != 0) {
                           continue assign;
                        }

                        if (more) {
                           break;
                        }

                        ancestor = tree.getParent(ancestor);
                        if (guard != 0) {
                           break;
                        }
                     }

                     if (ancestor != tree.getRoot()) {
                        // The same list object is shared by all nodes under that ancestor; it is
                        // not copied.
                        this.nodeLists.put(node, innerForces.get(ancestor));
                        if (guard != 0) {
                           this.nodeLists.put(node, rootForces);
                        }
                     } else {
                        this.nodeLists.put(node, rootForces);
                     }
                  }

                  allNodes.advance();
                  if (guard == 0) {
                     break;
                  }
               }

               EdgeCursor edges = graph.edgeCursor();
               while(edges.hasNext()) {
                  Edge edge = edges.edge();
                  grouping = tree;
                  if (guard != 0) {
                     grouping.release();
                     return;
                  }

                  edgeLength: {
                     // Edges that the tree marks are skipped and keep their length.
                     if (!grouping.isMarked(edge)) {
                        Node source = edge.getSource();
                        Node target = edge.getTarget();
                        Node sourceGroup = tree.getParent(source);
                        Node targetGroup = tree.getParent(target);
                        boolean sourceFixed = sourceGroup != tree.getRoot() && fixedFlags.getBool(sourceGroup);
                        boolean targetFixed = targetGroup != tree.getRoot() && fixedFlags.getBool(targetGroup);
                        // For an edge between nodes of two different fixed groups, the desired
                        // length becomes the distance between the group centers. For example,
                        // centers at (0,0) and (30,40) give 50.
                        if (sourceFixed && targetFixed && targetGroup != sourceGroup) {
                           double sourceX = graph.getCenterX(sourceGroup);
                           double sourceY = graph.getCenterY(sourceGroup);
                           double targetX = graph.getCenterX(targetGroup);
                           double targetY = graph.getCenterY(targetGroup);
                           double length = Math.sqrt((targetX - sourceX) * (targetX - sourceX) + (targetY - sourceY) * (targetY - sourceY));
                           state.getEdgeState(edge).setLength(length);
                           if (guard == 0) {
                              break edgeLength;
                           }
                        }

                        // For an edge from a top-level node into a fixed group, the length is 0.3
                        // of half the group's diagonal. For example, a 60x80 group has a radius of
                        // 50, which gives a length of 15.
                        if (targetFixed && sourceGroup == tree.getRoot()) {
                           double halfWidth = graph.getWidth(targetGroup) / 2.0;
                           double halfHeight = graph.getHeight(targetGroup) / 2.0;
                           double radius = Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
                           state.getEdgeState(edge).setLength(radius * 0.3);
                           if (guard == 0) {
                              break edgeLength;
                           }
                        }

                        // Mirror case, with the fixed group on the source side.
                        if (targetGroup == tree.getRoot() && sourceFixed) {
                           double halfWidth = graph.getWidth(sourceGroup) / 2.0;
                           double halfHeight = graph.getHeight(sourceGroup) / 2.0;
                           double radius = Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
                           state.getEdgeState(edge).setLength(radius * 0.3);
                        }
                     }
                  }

                  edges.advance();
                  if (guard != 0) {
                     break;
                  }
               }

               // The assignment is built over nodeLists, which stays alive until applyResults
               // disposes it.
               this.groupResult = new GroupAssignment(this.nodeLists);
               this.delegate.register(this.groupResult);
               break nodeLoop;
            }
         }
      }

      // The per-group maps are freed here, but the lists they held remain reachable through
      // nodeLists.
      graph.disposeNodeMap(innerForces);
      graph.disposeNodeMap(outerForces);
      grouping = tree;
      grouping.release();
   }

   void applyResults(StepState state) {
      // Fields are cleared after use, so a repeated call, or a call after an early return from
      // onGroups, does nothing.
      if (this.nodeLists != null) {
         state.getGraph().disposeNodeMap(this.nodeLists);
         this.nodeLists = null;
      }

      if (this.groupResult != null) {
         this.delegate.apply(this.groupResult);
         this.groupResult = null;
      }

   }
}
