package app.view;

/**
 * Records the traversal from an edge to one continuing it; finished at once.
 */
final class TraversalStep implements Step {
    private final RouteBuilder outer;
    private final i.graph.Edge from;
    private final i.graph.Edge to;

    TraversalStep(RouteBuilder outer, i.graph.Edge from, i.graph.Edge to) {
        this.outer = outer;
        this.from = from;
        this.to = to;
    }

    public boolean advance() {
        outer.traversals.add(new i.graph.Edge[] {from, to});
        return true;
    }
}
