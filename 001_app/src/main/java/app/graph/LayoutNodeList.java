/*
 * Hands the cursor to NodeList unchanged and adds no state or behaviour.
 */
package app.graph;

import app.lookup.NodeCursor;
import app.lookup.NodeList;

public class LayoutNodeList extends NodeList {
    public LayoutNodeList(NodeCursor cursor) {
        super(cursor);
    }
}
