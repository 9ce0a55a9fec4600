/*
 * Step that walks the cursor of edges network.outgoing returns for one edge, for as long as the
 * RouteBuilder's pending set stays empty. For each cursor edge it pushes a TraversalStep and a
 * SegmentStep onto the builder's shared steps list and advances them at once. A step whose advance
 * returns true is taken off the list again, and the TraversalStep only if pending is still empty
 * by then.
 */
package app.view;

final class EdgeSegmentIterator implements Step {
  EdgeSegmentIterator(final RouteBuilder outer, i.graph.Edge edge) {
    this.outer = outer;
    this.edge = edge;
    this.iterator = outer.network.outgoing(edge);
  }

  public boolean advance() {
    boolean flag = Realizer.flowFlag;
    boolean advanced = false;
    boolean remaining;
    while (true) {
      if (iterator.hasCurrent()) {
        remaining = outer.pending.isEmpty();
        if (flag) break;
        if (remaining) {
          i.graph.Edge firstSegmentEdge = iterator.current();
          TraversalStep traversal = new TraversalStep(outer, edge, firstSegmentEdge);
          outer.steps.add(traversal);
          advanced = true;
          SegmentStep segmentTraversal = new SegmentStep(outer, firstSegmentEdge);
          // Captured before the add, so it is the SegmentStep's own index and the step can be
          // removed by position.
          int r2StartIndex = outer.steps.size();
          outer.steps.add(segmentTraversal);
          if (segmentTraversal.advance()) {
            outer.steps.remove(r2StartIndex);
            if (outer.pending.isEmpty()) {
              if (traversal.advance()) {
                outer.steps.remove(outer.steps.size() - 1);
                advanced = false;
              }
            }
          }
          iterator.next();
          if (!flag) continue;
        }
      }
      remaining = iterator.hasCurrent();
      break;
    }
    // True only when the cursor is used up and either no edge was handled or the last edge's
    // TraversalStep was removed. If pending fills up while edges remain, the result is false.
    return !remaining && !advanced;
  }

  private final i.graph.Edge edge;
  private final i.graph.EdgeCursor iterator;
  private final RouteBuilder outer;
}
