/*
 * Wraps another copy factory, forwarding every call to it and recording in caller-owned maps how
 * created nodes and edges relate to their originals. createNode stores copy to original in nodeMap
 * and original to copy in reverseMap; createEdge stores copy to original in edgeMap and adds the
 * copy to collectedEdges. newState, copyStates and connectStates are forwarded without recording
 * anything.
 */
package app.view;

import java.util.Map;

class TrackingGraphBuilder implements app.util.CopyFactory {
    private app.util.CopyFactory delegate;
    /**
     * Keyed by the created node, valued by the node it was made from.
     */
    private Map nodeMap;
    /**
     * Keyed by the original node, valued by its copy.
     */
    private Map reverseMap;
    /**
     * Keyed by the created edge, valued by the edge it was made from.
     */
    private Map edgeMap;
    private app.lookup.EdgeList collectedEdges;

    TrackingGraphBuilder(final app.util.CopyFactory delegate,
                         final app.lookup.EdgeList collectedEdges,
                         final Map nodesToOrdinal,
                         final Map cellsToOrdinal,
                         final Map ordinalToCell) {
        this.delegate = delegate;
        this.nodeMap = nodesToOrdinal;
        this.reverseMap = cellsToOrdinal;
        this.edgeMap = ordinalToCell;
        this.collectedEdges = collectedEdges;
    }

    @Override
    public app.lookup.Edge createEdge(final app.lookup.Graph state, final app.lookup.Node source, final app.lookup.Node target, final app.lookup.Edge edge) {
        final app.lookup.Edge model = this.delegate.createEdge(state, source, target, edge);
        // Entries are recorded only after the delegate returns, so a delegate that throws leaves
        // the maps and edge list unchanged.
        this.edgeMap.put(model, edge);
        this.collectedEdges.add(model);
        return model;
    }

    @Override
    public app.lookup.Node createNode(final app.lookup.Graph state, final app.lookup.Node node) {
        final app.lookup.Node model = this.delegate.createNode(state, node);
        this.nodeMap.put(model, node);
        // Keeping both directions lets callers go from a copy to its original and back.
        this.reverseMap.put(node, model);
        return model;
    }

    @Override
    public app.lookup.Graph newState() {
        return this.delegate.newState();
    }

    @Override
    public void copyStates(final app.lookup.Graph destState, final app.lookup.Graph source, final Map map, final Map edgeMap) {
        this.delegate.copyStates(destState, source, map, edgeMap);
    }

    @Override
    public void connectStates(final app.lookup.Graph dst, final app.lookup.Graph src) {
        this.delegate.connectStates(dst, src);
    }
}
