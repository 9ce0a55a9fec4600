/*
 * Group callback that records grouping structure in per-node state and sizes each non-fixed group.
 * It marks group nodes, links each node's state to its parent's data, and stores the Grouping and
 * root descendants on the shared GroupSupport. It then derives a group radius from the children's
 * radii and an extent from their bounding box.
 */
package app.layout.force;

import app.lookup.Graph;
import app.layout.grouping.Grouping;
import app.lookup.ListCell;
import app.lookup.Node;
import app.lookup.NodeCursor;
import app.lookup.NodeList;

final class GroupSizeCalculator implements GroupCallback {
    private final GroupSupport outer;

    GroupSizeCalculator(GroupSupport support) {
        this.outer = support;
    }

    public void onGroups(LayoutContext context, StepState gi) {
        // Cleared first, so an ungrouped graph leaves no grouping from an earlier call on the
        // support.
        this.outer.grouping = null;
        this.outer.groupNodes = null;
        Graph iw = gi.getGraph();
        if(!Grouping.isGrouped(iw)) {
            return;
        }

        Grouping g = new Grouping(iw);
        this.outer.grouping = g;
        for(NodeCursor nc = iw.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            NodeState data = gi.getState(node);
            if(g.isGroupNode(node)) {
                data.setGroupNode(true);
            }

            // Children of the root get no parent link.
            if(g.getParent(node) != g.getRoot()) {
                data.setParent(gi.getNodeData(g.getParent(node)));
            }
        }

        this.outer.groupNodes = g.getDescendants(g.getRoot());

        // Example: minimal node distance 20 and preferred edge length 40 give minDistance 30. Two
        // children of radius 10 give fs 600, size sqrt(600/3) + 27 ≈ 41.14, container
        // sqrt(2·41.14²)/2 + 30 ≈ 59.09, and group radius ≈ 53.18.
        double minDistance = context.getMinimalNodeDistance() * 0.5D + context.getPreferredEdgeLength() * 0.5D;
        for(ListCell it = this.outer.groupNodes.lastCell(); it != null; it = it.pred()) {
            Node group = (Node)it.getInfo();
            if(g.isGroupNode(group) && !gi.getNodeData(group).isFixed()) {
                double fs = 0.0D;
                NodeList children = g.getChildren(group);
                double minx = Double.MAX_VALUE;
                double miny = Double.MAX_VALUE;
                double minz = Double.MAX_VALUE;
                double maxx = -1.7976931348623157E308D;
                double maxy = -1.7976931348623157E308D;
                double maxz = -1.7976931348623157E308D;

                // bounding box and squared radius sum of the children
                for(ListCell pit = children.firstCell(); pit != null; pit = pit.succ()) {
                    LayoutNode ld = gi.getNodeData((Node)pit.getInfo());
                    double s = ld.getRadius();
                    fs += s * s * 3.0D;
                    double x = ld.getX();
                    double y = ld.getY();
                    double z = ld.getZ();
                    double width = ld.getRadius();
                    minx = Math.min(minx, x - width);
                    maxx = Math.max(maxx, x + width);
                    miny = Math.min(miny, y - width);
                    maxy = Math.max(maxy, y + width);
                    minz = Math.min(minz, z - width);
                    maxz = Math.max(maxz, z + width);
                }

                double size = Math.sqrt(fs / (double)(children.size() + 1)) + minDistance * 0.9D;
                double containerSize = Math.sqrt(size * size * (double)children.size()) * 0.5D + minDistance;
                NodeState data = gi.getState(group);
                data.setGroupRadius(containerSize * 0.9D);
                // Extent is half the widest bounding-box side over x, y and z, and at least 50. A
                // group without children keeps the extreme start values, so the differences become
                // negative infinity and the extent falls back to 50.
                data.setExtent(Math.max(50.0D, Math.max(Math.max((maxx - minx) / 2.0D, (maxy - miny) / 2.0D), (maxz - minz) / 2.0D)));
            }
        }
    }
}
