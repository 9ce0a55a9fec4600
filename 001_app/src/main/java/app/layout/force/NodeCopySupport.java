package app.layout.force;

import app.graph.GraphNode;
import app.layout.MirroredLayoutGraph;
import app.lookup.Node;

/**
 * Keeps the node copies of a mirrored layout graph in step with their originals.
 */
class NodeCopySupport {
    private final MirroredLayoutGraph graph;

    NodeCopySupport(MirroredLayoutGraph graph) {
        this.graph = graph;
    }

    /** Gives the copy the box of the original. */
    void updateNode(GraphNode copy, GraphNode original) {
        Node c = (Node) copy;
        Node o = (Node) original;
        graph.setSize(c, o.getGraph().getWidth(o), o.getGraph().getHeight(o));
        graph.setLocation(c, o.getGraph().getX(o), o.getGraph().getY(o));
    }

    static MirroredLayoutGraph accessGraph(NodeCopySupport support) {
        return support.graph;
    }
}
