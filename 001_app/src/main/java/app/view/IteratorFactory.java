package app.view;

import java.util.Iterator;

/**
 * Gives the elements of a visual graph in painting order (iterate) or in hit-test order, topmost
 * first (iterateReverse). The options select the kinds: 0x51 nodes, 0x2e edges.
 */
public interface IteratorFactory {
    Iterator iterate(VisualGraph graph, int options);

    Iterator iterateReverse(VisualGraph graph, int options);
}
