/*
 * Keeps items in an ArrayList and hands out index-based cells and snapshot cursors. cellAt gives
 * null outside 0 to size-1, which ends cell walks at both ends and makes firstCell and lastCell
 * null on an empty list.
 */
package app.lookup;

import java.util.ArrayList;

/**
 * A list of graph items (nodes, or any objects) with cell access and cursors.
 */
public class NodeList extends ArrayList<Object> {
    public NodeList() {
    }

    public NodeList(NodeCursor cursor) {
        // The cursor is rewound first, so nodes it has already passed are copied too.
        for (cursor.toFirst(); cursor.ok(); cursor.next()) {
            add(cursor.node());
        }
    }

    ListCell cellAt(int index) {
        return index >= 0 && index < size() ? new ListCell(this, index) : null;
    }

    public ListCell firstCell() {
        return cellAt(0);
    }

    public ListCell lastCell() {
        return cellAt(size() - 1);
    }

    public NodeCursor nodes() {
        return new ListCursor.Nodes(this);
    }

    public Cursor cursor() {
        return new ListCursor.Nodes(this);
    }

    public Node pollFirst() {
        return isEmpty() ? null : (Node) remove(0);
    }
}
