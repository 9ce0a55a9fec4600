/*
 * Pushes a node away from every other node in the layout graph, with a strength that rises as the
 * gap between them, reduced by both nodes' charges, shrinks. Full-size nodes neither receive nor
 * cause the push, and pinned nodes do not cause it. Pairs where each node contains the other are
 * skipped.
 */
package app.layout.force;

import app.lookup.Node;
import app.lookup.NodeCursor;

final class RepulsionForce implements ForceFunction2 {
    private int exponent;

    RepulsionForce() {
        exponent = 3;
    }

    public int getExponent() {
        return exponent;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    @Override
    public NodeLike calculate(LayoutNode n, LayoutContext context, MutableVector out) {
        Node min = n.getId();
        // A full-size node gets no repulsion; out is returned unchanged.
        if (OrganicLayoutPanel.isFullSizeNode(n)) {
            return out;
        }

        NodeLike p = n.getPosition();
        LayoutGraph graph = context.getGraph();
        double minCharge = n.getCharge();

        for (NodeCursor it = graph.getGraph().nodes(); it.ok(); it.next()) {
            Node max = it.node();
            if (max != min) {
                LayoutNode a = graph.getNode(max);
                // The skip needs both containsNode calls to be true, so containment in only one
                // direction still repels.
                if (a.isPinned() == true || OrganicLayoutPanel.isFullSizeNode(a)
                        || (OrganicLayoutPanel.containsNode(n, a) && OrganicLayoutPanel.containsNode(a, n))) {
                    continue;
                } else {
                    NodeLike q = a.getPosition();

                    // The difference is this node minus the other node, so the push points away
                    // from the other node.
                    double yechoppedforweb = p.getY() - q.getY();
                    double z = p.getZ() - q.getZ();
                    double w = p.getHeight() - q.getHeight();
                    double len = Math.sqrt(yechoppedforweb * yechoppedforweb + z * z + w * w);
                    // Nodes at the same spot give no direction and are left out.
                    if (len != 0) {
                        // distance reduced by the charge values of both nodes
                        double clen = Math.max(len - (minCharge + a.getCharge()), 0.001);

                        // The 0.001 floor keeps overlapping charges from dividing by zero or
                        // flipping the sign.
                        final double magnitude;
                        double repulsionScale = context.getScale();
                        // Cases 1 and 2 make the push length (scale / clen) to the power exponent,
                        // and the default applies ForceMath.pow to the same ratio; e.g. len 10,
                        // charges 2 and 3, scale 20 and exponent 2 give clen 5 and a push of
                        // length 16.
                        switch (exponent) {
                            case 1:
                                magnitude = repulsionScale / (clen * len);
                                break;

                            case 2:
                                magnitude = repulsionScale * repulsionScale / (clen * clen * len);
                                break;

                            default:
                                final double tailDistance = repulsionScale / clen;
                                magnitude = ForceMath.pow(tailDistance, exponent) / len;
                        }
                        // Sums the pushes from all other nodes into out without resetting it.
                        out.add(yechoppedforweb * magnitude, z * magnitude, w * magnitude);
                    }
                }
            }
        }
        return out;
    }
}
