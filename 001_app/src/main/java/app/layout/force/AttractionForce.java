/*
 * Sums, for one layout node, a pairwise force from the other active nodes of the context's graph.
 * It skips the node itself and any node that contains it or that it contains as a group. A pair
 * adds a vector along the difference of the two positions, taken from their getY, getZ and
 * getHeight values, scaled by a strength that rises as the gap between the two node surfaces
 * shrinks. The attraction mode picks the strength formula, with 2 as the default, and the caller's
 * force vector is returned after the additions.
 */
package app.layout.force;

import app.graph.GraphNode;
import app.graph.NodeIterator;

final class AttractionForce implements ForceFunction2 {
    /**
     * Selects the formula in calculate: modes 1 and 2 have closed forms, and any other value goes
     * through ForceMath.pow with the mode as its argument.
     */
    private int attractionMode = 2;

    public int getAttractionMode() {
        return this.attractionMode;
    }

    public void setAttractionMode(int attractionMode) {
        this.attractionMode = attractionMode;
    }

    public MutableVector calculate(LayoutNode layoutNode, LayoutContext context, MutableVector force) {
        int flag = Feature.OPTIMIZATION_DISABLE_CACHING_WITH_RULE;
        GraphNode node = layoutNode.getNode();
        NodeLike position = layoutNode.getPosition();
        LayoutGraph graph = context.getGraph();
        double radius = layoutNode.getRadius();
        NodeIterator nodes = graph.getGraph().nodes();

        while (nodes.ok()) {
            GraphNode otherNode = nodes.node();
            if (otherNode != node) {
                LayoutNode other = graph.getLayoutNode(otherNode);
                // nodes nested inside one another do not attract each other
                if (!other.isInactive() && !isDescendant(layoutNode, other) && !isDescendant(other, layoutNode)) {
                    NodeLike otherPosition = other.getPosition();
                    double dx = position.getY() - otherPosition.getY();
                    double dy = position.getZ() - otherPosition.getZ();
                    double dz = position.getHeight() - otherPosition.getHeight();
                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    // Coincident positions give no direction, so the pair is skipped rather than
                    // divided by zero.
                    if (distance != 0.0) {
                        double radii = radius + other.getRadius();
                        // Overlapping or touching nodes get a gap of 0.001 instead of zero or a
                        // negative value, which keeps the strength finite and positive but very
                        // large.
                        double gap = Math.max(distance - radii, 0.001);
                        double preferredLength = context.getPreferredEdgeLength();
                        double strength;
                        // For example, with preferred length 50, distance 30 and radii summing to
                        // 10, the gap is 20; mode 1 gives 50 / (20 * 30) ≈ 0.083 and mode 2 gives
                        // 2500 / (400 * 30) ≈ 0.208.
                        switch (this.attractionMode) {
                            case 1:
                                strength = preferredLength / (gap * distance);
                                break;
                            case 2:
                                strength = preferredLength * preferredLength / (gap * gap * distance);
                                break;
                            default:
                                strength = preferredLength / gap;
                                strength = ForceMath.pow(strength, this.attractionMode);
                                strength /= distance;
                        }

                        // Each formula divides by distance, which turns dx, dy and dz into a unit
                        // direction, so the rest of the strength sets the magnitude alone.
                        force.add(dx * strength, dy * strength, dz * strength);
                    }
                }
            }

            nodes.next();
            if (flag != 0) {
                break;
            }
        }

        return force;
    }

    // True if group is a group node and node lies somewhere below it.
    static boolean isDescendant(LayoutNode group, LayoutNode node) {
        // Only group nodes can contain others, and the walk starts at the node's parent, so a node
        // is never its own descendant.
        if (!group.isGroup()) {
            return false;
        }

        LayoutNode parent = node.getParent();
        while (parent != null) {
            if (parent == group) {
                return true;
            }

            parent = parent.getParent();
        }

        return false;
    }
}
