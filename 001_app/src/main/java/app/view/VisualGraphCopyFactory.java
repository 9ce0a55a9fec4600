/*
 * Makes new VisualGraph states and copies nodes and edges into them. When the source element's
 * graph is a VisualGraph, its node or edge visual is duplicated and attached to the new element;
 * otherwise a shared default copy factory, or the target graph's own create methods, make a plain
 * element. In the visual branches the target state is cast to VisualGraph, so it must be one.
 * connectStates and copyStates do nothing, and subclasses can override unwrapLayer and unwrapRef
 * to change how visuals are duplicated.
 */
package app.view;

import java.util.Map;

/**
 * Creates graphs, nodes and edges, copying the visuals of {@link VisualGraph} elements.
 */
public class VisualGraphCopyFactory implements app.util.CopyFactory, app.lookup.ElementFactory {
    /**
     * Static and shared by all instances; handles elements whose graph is not a VisualGraph.
     */
    private static final app.util.CopyFactory fallback = new app.layout.elements.DefaultCopyFactory();

    public VisualGraphCopyFactory() {}

    @Override
    public app.lookup.Graph newStateFrom(final Object o) {
        // A VisualGraph is passed to the copy constructor; any other object, including null,
        // yields an empty graph.
        return o instanceof VisualGraph
            ? new VisualGraph((VisualGraph) o)
            : new VisualGraph();
    }

    @Override
    public app.lookup.Graph newState() {
        return new VisualGraph();
    }

    @Override
    public void connectStates(final app.lookup.Graph dst, final app.lookup.Graph src) {
    }

    @Override
    public void copyStates(final app.lookup.Graph dst, final app.lookup.Graph src, final Map nodeMap, final Map edgeMap) {
    }

    @Override
    public app.lookup.Node createNode(final app.lookup.Graph state, final app.lookup.Node node) {
        // The branch depends on the source node's graph, not on state; in the visual branch state
        // is cast unconditionally and throws ClassCastException if it is not a VisualGraph.
        final app.lookup.Graph state2 = node.getGraph();
        return state2 instanceof VisualGraph
            ? ((VisualGraph) state).createNode(this.unwrapLayer(((VisualGraph) state2).getNodeVisual(node)))
            : fallback.createNode(state, node);
    }

    @Override
    public app.lookup.Edge createEdge(final app.lookup.Graph state, final app.lookup.Node source, final app.lookup.Node target, final app.lookup.Edge edge) {
        final app.lookup.Graph state2 = edge.getGraph();
        return state2 instanceof VisualGraph
            ? ((VisualGraph) state).createEdge(source, target, this.unwrapRef(((VisualGraph) state2).getEdgeVisual(edge)))
            : fallback.createEdge(state, source, target, edge);
    }

    /**
     * Override point for duplicating node visuals; by default each copied node gets its own
     * createCopy result.
     */
    protected NodeVisual unwrapLayer(final NodeVisual layer) {
        return layer.createCopy();
    }

    protected EdgeVisual unwrapRef(final EdgeVisual ref) {
        return ref.createCopy();
    }

    @Override
    public app.lookup.Node createNodeFrom(final app.lookup.Graph state, final Object ref) {
        // ref may be any object; null, a non-Node, or a node from a non-visual graph gets a plain
        // state.createNode() with no visual copied.
        return ref instanceof app.lookup.Node && ((app.lookup.Node) ref).getGraph() instanceof VisualGraph
            ? ((VisualGraph) state).createNode(this.unwrapLayer(((VisualGraph) ((app.lookup.Node) ref).getGraph()).getNodeVisual(((app.lookup.Node) ref))))
            : state.createNode();
    }

    @Override
    public app.lookup.Edge createEdgeFrom(final app.lookup.Graph state, final app.lookup.Node source, final app.lookup.Node target, final Object ref) {
        // Same rule for edges: only an Edge from a VisualGraph has its visual copied, otherwise
        // state.createEdge makes a plain edge between source and target.
        return ref instanceof app.lookup.Edge && ((app.lookup.Edge) ref).getGraph() instanceof VisualGraph
            ? ((VisualGraph) state).createEdge(source, target, this.unwrapRef(((VisualGraph) ((app.lookup.Edge) ref).getGraph()).getEdgeVisual(((app.lookup.Edge) ref))))
            : state.createEdge(source, target);
    }
}
