package app.view;

import java.util.ArrayList;

/**
 * The edges of a graph in graph order.
 */
class SecondaryIterator extends EmptyIterator {
    SecondaryIterator(VisualGraph graph, int options, boolean backwards) {
        super(ordered(new ArrayList(java.util.Arrays.asList(graph.getEdgeArray())), backwards));
    }
}
