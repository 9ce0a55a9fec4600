/*
 * Pairs a visual graph with its view info so both can be passed or returned as one value; both
 * fields are final and neither is checked for null.
 */
package app.view;

final class GraphInfoPair {
    private final VisualGraph graph;
    private final ViewInfo info;

    public GraphInfoPair(final VisualGraph graph, final ViewInfo info) {
        this.graph = graph;
        this.info = info;
    }

    public VisualGraph getGraph() {
        return this.graph;
    }

    public ViewInfo getInfo() {
        return this.info;
    }
}
