/*
 * Spring force that pulls a node toward each neighbour along its edges, scaled against each edge's
 * own length.
 */
package app.layout.force;

import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Node;

class EdgeSpringForce implements ForceFunction2 {
    private int exponent;

    public EdgeSpringForce() {
        exponent = 1;
    }

    public int getExponent() {
        return exponent;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    @Override
    public NodeLike calculate(LayoutNode n, LayoutContext context, MutableVector out) {
        Node node = n.getId();
        NodeLike p = n.getPosition();
        // out is reset first, so anything it held before the call is lost.
        out.reset();

        for (EdgeCursor it = node.edges(); it.ok(); it.next()) {
            final Edge edge = it.edge();

            final Node other = edge.opposite(node);
            // opposite returns the node itself on a self-loop.
            if (other == node) {
                // skip self-loops
                continue;
            }

            LayoutGraph graph = context.getGraph();
            LayoutNode otherNode = graph.getNode(other);
            double edgeLength = graph.getEdge(edge).getLength();

            // calculate the vector direction of the edge
            NodeLike q = otherNode.getPosition();

            // The difference uses the Y, Z and height components of the two positions and points
            // from this node toward the neighbour.
            double y = q.getY() - p.getY();
            double z = q.getZ() - p.getZ();
            double w = q.getHeight() - p.getHeight();
            double len = Math.sqrt(y * y + z * z + w * w);

            // Nearly coincident nodes give no usable direction, so they are skipped.
            if (len < 0.001) {
                continue;
            }

            // A zero edge length is replaced so the divisions below never divide by zero.
            if (edgeLength == 0) {
                edgeLength = 0.001;
            }

            final double magnitude;
            // Cases 1 and 2 scale the difference so its length becomes (len / edgeLength) to the
            // power exponent, and the default applies ForceMath.pow to the same ratio; e.g. len
            // 20, edge length 10 and exponent 2 give magnitude 0.2 and a pull of length 4.
            switch (exponent) {
                case 1:
                    magnitude = 1 / edgeLength;
                    break;

                case 2:
                    magnitude = len / (edgeLength * edgeLength);
                    break;

                default:
                    final double tailDistance = len / edgeLength;
                    magnitude = ForceMath.pow(tailDistance, exponent) / len;
            }

            out.add(y * magnitude, z * magnitude, w * magnitude);
        }
        return out;
    }
}
