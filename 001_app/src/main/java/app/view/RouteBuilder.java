package app.view;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Walks a route network from a start edge, step by step, and records each traversal from an edge
 * to an edge that continues it; every edge is entered once.
 */
class RouteBuilder {
    final i.graph.Graph network;
    final List<Step> steps = new ArrayList<>();
    final List<Object> pending = new ArrayList<>();
    final Set<i.graph.Edge> entered = new HashSet<>();
    final List<i.graph.Edge[]> traversals = new ArrayList<>();

    RouteBuilder(i.graph.Graph network) {
        this.network = network;
    }

    /** Runs the steps from the start edge until none is left; returns the traversals in order. */
    List<i.graph.Edge[]> build(i.graph.Edge start) {
        steps.add(new SegmentStep(this, start));
        while (!steps.isEmpty()) {
            Step last = steps.get(steps.size() - 1);
            if (last.advance()) {
                steps.remove(last);
            }
        }
        return traversals;
    }
}
