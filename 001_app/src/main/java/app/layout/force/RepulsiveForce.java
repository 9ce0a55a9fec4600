/*
 * Pushes a node away from edges of the raw graph by summing one term per out-edge of every other
 * node, computed from the edge segment in 3D. With the filter enabled, only edges passing a 2D
 * intersection test near the node count. Range defaults to 50 and the filter starts off.
 */
package app.layout.force;

import app.geom.Intersections;
import app.lookup.Edge;
import app.lookup.Node;
import app.lookup.NodeCursor;

public class RepulsiveForce implements ForceFunction2 {
    private double range = 50.0D;
    private boolean enabled = false;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getRange() {
        return this.range;
    }

    public void setRange(double range) {
        this.range = range;
    }

    // Repulsion of the node from all edges it is not attached to as target.
    // If enabled, only edges crossing the square around the node are considered.
    public NodeLike calculate(LayoutNode node, LayoutContext context, MutableVector store) {
        Node graphNode = node.getNode();
        LayoutGraph layoutGraph = context.getGraph();
        NodeLike nodeLayout = node.getPosition();
        double x = nodeLayout.getX();
        double y = nodeLayout.getY();
        double z = nodeLayout.getZ();
        // The test region spans 5·range on each side of the node, 250 with the default range, and
        // uses x and y only.
        double rangeFieldSize = this.range * 5.0D;
        double sx = x - rangeFieldSize;
        double sy = y - rangeFieldSize;
        double sw = 2.0D * rangeFieldSize;
        double reponsex = 0.0D;
        double reponsey = 0.0D;
        double reponsez = 0.0D;

        for(NodeCursor nc = layoutGraph.getRawGraph().nodes(); nc.ok(); nc.next()) {
            Node source = nc.node();
            // Edges leaving the node itself are skipped as well. invDist is the inverse distance
            // to the edge's source, with that distance floored at 0.001.
            if(source != graphNode && source.firstOutEdge() != null) {
                NodeLike sourcePos = layoutGraph.getLayoutNode(source).getPosition();
                double sourceX = sourcePos.getX();
                double dx = x - sourceX;
                double sourceY = sourcePos.getY();
                double dy = y - sourceY;
                double sourceZ = sourcePos.getZ();
                double dz = z - sourceZ;
                double invDist = 1.0D / Math.max(Math.sqrt(dx * dx + dy * dy + dz * dz), 0.001D);

                for(Edge e = source.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                    if(graphNode != e.target()) {
                        double edgeLength = layoutGraph.getLayoutEdge(e).getLength();
                        double rLen = this.range + node.getRadius();
                        // Weight combines range plus node radius with the edge's layout length
                        // like the sides of a right triangle. Range 50, radius 10 and length 80
                        // give sqrt(60² + 80²) = 100.
                        double strength = Math.sqrt(rLen * rLen + edgeLength * edgeLength);
                        NodeLike targetPos = layoutGraph.getLayoutNode(e.target()).getPosition();
                        if(!this.enabled || Intersections.intersectsLine(sx, sy, sx + sw, sy + sw, sourceX, sourceY, targetPos.getX(), targetPos.getY())) {
                            double ex = targetPos.getX() - sourceX;
                            double ey = targetPos.getY() - sourceY;
                            double ez = targetPos.getZ() - sourceZ;
                            double length = Math.sqrt(ex * ex + ey * ey + ez * ez);
                            // Edges shorter than 0.001 are skipped because the projection divides
                            // by their length.
                            if(!(length < 0.001D)) {
                                double invLength = 1.0D / length;
                                // p is the node's perpendicular offset from the edge line.
                                // startOffset and endOffset are the signed positions of source and
                                // target along that line. perpSquared is floored so that
                                // invEndDist and perpForce stay finite.
                                double projection = (dx * ex + dy * ey + dz * ez) * invLength;
                                double t = -projection * invLength;
                                double px = dx + t * ex;
                                double py = dy + t * ey;
                                double pz = dz + t * ez;
                                double perpSquared = px * px + py * py + pz * pz;
                                if(perpSquared < 0.001D) {
                                    perpSquared = 0.001D;
                                }

                                double startOffset = -projection;
                                double endOffset = startOffset + length;
                                double invEndDist = 1.0D / Math.sqrt(endOffset * endOffset + perpSquared);
                                // Example: node (0, 5, 0), edge (-5, 0, 0) to (5, 0, 0). Then p =
                                // (0, 5, 0), the offsets are -5 and 5, and both endpoint distances
                                // are sqrt(50). So alongForce is 0 and perpForce ≈ 0.057·strength,
                                // pushing the node along +y by about 0.28·strength.
                                double alongForce = (invEndDist - invDist) * invLength * strength;
                                double perpForce = (endOffset * invEndDist - startOffset * invDist) * strength / perpSquared;
                                reponsex += ex * alongForce + px * perpForce;
                                reponsey += ey * alongForce + py * perpForce;
                                reponsez += ez * alongForce + pz * perpForce;
                            }
                        }
                    }
                }
            }
        }

        store.set(reponsex, reponsey, reponsez);
        return store;
    }
}
