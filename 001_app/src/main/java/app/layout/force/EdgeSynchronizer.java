package app.layout.force;

import app.layout.MirroredLayoutGraph;
import app.lookup.Edge;

/**
 * Keeps the edges of a mirrored layout graph in step with their counterparts: copies routes over
 * and removes edges.
 */
class EdgeSynchronizer {
    private final MirroredLayoutGraph graph;

    EdgeSynchronizer(MirroredLayoutGraph graph) {
        this.graph = graph;
    }

    /** Gives the target edge the bend points of the source edge. */
    void copyEdgeLayout(Edge source, Edge target) {
        target.getGraph().setPoints(target, source.getGraph().getPoints(source));
    }

    static MirroredLayoutGraph getGraph(EdgeSynchronizer synchronizer) {
        return synchronizer.graph;
    }
}
