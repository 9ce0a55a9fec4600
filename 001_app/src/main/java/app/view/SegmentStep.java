package app.view;

/**
 * Enters an edge of the route: finished at once when the edge was entered before or nothing
 * continues it; otherwise it adds the step that walks the edges continuing it.
 */
final class SegmentStep implements Step {
    private final RouteBuilder outer;
    private final i.graph.Edge edge;

    SegmentStep(RouteBuilder outer, i.graph.Edge edge) {
        this.outer = outer;
        this.edge = edge;
    }

    public boolean advance() {
        if (!outer.entered.add(edge) || !outer.network.outgoing(edge).hasCurrent()) {
            return true;
        }
        outer.steps.add(new EdgeSegmentIterator(outer, edge));
        return false;
    }
}
