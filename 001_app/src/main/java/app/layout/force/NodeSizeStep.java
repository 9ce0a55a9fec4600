/*
 * Rebuilds the owner's group hierarchy and node map from the step's graph, then sizes the group
 * nodes from their children. Both are cleared first and set again only when the graph is grouped.
 * A first pass flags group nodes and links nodes below a group to their parent's layout node. A
 * second pass walks the root's descendants and sets the radius and half extent of active group
 * nodes from the radii and bounding box of their direct children. Those radii are read from the
 * step state.
 */
package app.layout.force;

import app.graph.GraphNode;
import app.graph.LayoutNodeList;
import app.lookup.ListCell;
import app.graph.NodeIterator;
import app.layout.PositionedGraph;
import app.layout.grouping.GroupHierarchy;

final class NodeSizeStep implements GroupCallback {
    private final LayoutModel owner;

    NodeSizeStep(LayoutModel owner) {
        this.owner = owner;
    }

    public void onGroups(LayoutContext context, StepState state) {
        int flag = Feature.OPTIMIZATION_DISABLE_CACHING_WITH_RULE;
        // Cleared first, so a graph without groups ends with no hierarchy and no node map.
        LayoutModel.setLayout(this.owner, (GroupHierarchy) null);
        LayoutModel.setNodeMap(this.owner, (LayoutNodeList) null);
        PositionedGraph graph = state.getGraph();
        if (!GroupHierarchy.isGrouped(graph)) {
            return;
        }

        LayoutModel.setLayout(this.owner, new GroupHierarchy(graph));
        NodeIterator nodes = graph.nodes();

        LayoutModel model;
        while (true) {
            if (nodes.ok()) {
                GraphNode node = nodes.node();
                NodeState nodeState = state.getNodeState(node);
                model = this.owner;
                if (flag != 0) {
                    break;
                }

                if (LayoutModel.getLayout(model).isGroupNode(node)) {
                    nodeState.setGroup(true);
                }

                // Only nodes below a group get a parent; top-level nodes are left as they are.
                if (LayoutModel.getLayout(this.owner).getParent(node) != LayoutModel.getLayout(this.owner).getRoot()) {
                    nodeState.setParent(state.getLayoutNode(LayoutModel.getLayout(this.owner).getParent(node)));
                }

                nodes.next();
                if (flag == 0) {
                    continue;
                }
            }

            model = this.owner;
            break;
        }

        // The node map holds the root's descendants and drives the sizing pass below.
        LayoutModel.setNodeMap(model, LayoutModel.getLayout(this.owner).getDescendants(LayoutModel.getLayout(this.owner).getRoot()));

        // For example, a minimal distance of 10 and a preferred edge length of 50 give a spacing
        // of 30.
        double spacing = context.getMinimalNodeDistance() * 0.5 + context.getPreferredEdgeLength() * 0.5;
        ListCell cell = LayoutModel.getNodeMap(this.owner).firstCell();

        while (cell != null) {
            GraphNode groupNode = (GraphNode) cell.getValue();
            nextCell: {
                // Only active group nodes are sized; leaves and inactive groups keep their current
                // radius and extent.
                if (LayoutModel.getLayout(this.owner).isGroupNode(groupNode) && !state.getLayoutNode(groupNode).isInactive()) {
                    double sumOfSquares = 0.0;
                    LayoutNodeList children = LayoutModel.getLayout(this.owner).getChildren(groupNode);
                    double minX = Double.MAX_VALUE;
                    double minY = Double.MAX_VALUE;
                    double minZ = Double.MAX_VALUE;
                    // These start at the most negative double, so the first child always replaces
                    // them.
                    double maxX = -1.7976931348623157E308;
                    double maxY = -1.7976931348623157E308;
                    double maxZ = -1.7976931348623157E308;
                    ListCell childCell = children.lastCell();

                    while (childCell != null) {
                        LayoutNode child = state.getLayoutNode((GraphNode) childCell.getValue());
                        double childRadius = child.getRadius();
                        // Each child adds three times its squared radius.
                        sumOfSquares += childRadius * childRadius * 3.0;
                        double x = child.getX();
                        double y = child.getY();
                        double z = child.getZ();
                        double radius = child.getRadius();
                        minX = Math.min(minX, x - radius);
                        maxX = Math.max(maxX, x + radius);
                        minY = Math.min(minY, y - radius);
                        maxY = Math.max(maxY, y + radius);
                        minZ = Math.min(minZ, z - radius);
                        maxZ = Math.max(maxZ, z + radius);
                        childCell = childCell.previous();
                        if (flag != 0) {
                            break nextCell;
                        }
                        if (flag != 0) {
                            break;
                        }
                    }

                    // the group radius grows with the size and number of its children
                    double meanRadius = Math.sqrt(sumOfSquares / (double) (children.size() + 1)) + spacing * 0.9;
                    // With two children of radius 10 and a spacing of 30, the sum is 600 and
                    // meanRadius = sqrt(600 / 3) + 27 ≈ 41.14. groupRadius is then ≈ 41.14 *
                    // sqrt(2) * 0.5 + 30 ≈ 59.09, stored after the 0.9 factor as ≈ 53.18.
                    double groupRadius = Math.sqrt(meanRadius * meanRadius * (double) children.size()) * 0.5 + spacing;
                    NodeState groupState = state.getNodeState(groupNode);
                    groupState.setRadius(groupRadius * 0.9);
                    // For a childless group the extremes stay as initialised, the difference
                    // overflows to negative infinity, and the floor of 50 applies.
                    double halfExtent = Math.max((maxX - minX) / 2.0, (maxY - minY) / 2.0);
                    halfExtent = Math.max(halfExtent, (maxZ - minZ) / 2.0);
                    groupState.setHalfExtent(Math.max(50.0, halfExtent));
                }

                cell = cell.next();
            }
            if (flag != 0) {
                break;
            }
        }
    }
}
