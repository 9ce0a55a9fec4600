/*
 * Cursor over nodes, also usable as app.graph's NodeIterator.
 */
package app.lookup;

import app.graph.NodeIterator;

public interface NodeCursor extends Cursor, NodeIterator {
    Node node();
}
