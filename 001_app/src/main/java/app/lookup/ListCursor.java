/*
 * Gives node and edge cursors over an array copied from the list when the cursor is made, so that
 * list may change during a walk. pos starts at 0, and toFirst returns to that start.
 */
package app.lookup;

import java.util.List;

/**
 * A cursor over a snapshot of a list of nodes or edges.
 */
abstract class ListCursor implements Cursor {
    final Object[] items;
    int pos;

    ListCursor(List<?> items) {
        this.items = items.toArray();
    }

    public boolean ok() {
        return pos < items.length;
    }

    public void next() {
        pos++;
    }

    public int size() {
        return items.length;
    }

    public void toFirst() {
        pos = 0;
    }

    static final class Nodes extends ListCursor implements NodeCursor {
        Nodes(List<?> items) {
            super(items);
        }

        /**
         * Reads items[pos] without a bounds check, so calling it once ok() is false throws
         * ArrayIndexOutOfBoundsException.
         */
        public Object current() {
            return items[pos];
        }

        public Node node() {
            // The cast fails with ClassCastException when a NodeList holds an item that is not a
            // Node.
            return (Node) items[pos];
        }
    }

    static final class Edges extends ListCursor implements EdgeCursor {
        Edges(List<?> items) {
            super(items);
        }

        public Edge current() {
            return (Edge) items[pos];
        }

        public Edge edge() {
            return (Edge) items[pos];
        }
    }
}
