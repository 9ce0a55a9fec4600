package app.layout.force;

import app.graph.GraphEdge;
import app.graph.GraphNode;

/**
 * Resolves untyped nodes and edges to their node state or spring edge in a StepState by casting
 * them to GraphNode or GraphEdge; any other type fails the cast.
 */
public class LayoutElementAccessor extends GraphAccessorBase {
    public NodeState getNodeState(StepState state, Object node) {
        return state.getNodeState((GraphNode) node);
    }

    public SpringEdge getEdgeState(StepState state, Object edge) {
        return state.getEdgeState((GraphEdge) edge);
    }
}
