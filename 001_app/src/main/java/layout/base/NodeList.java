/*
 * List of nodes; built from a cursor, it copies the remaining nodes and leaves the cursor at its
 * end.
 */
package layout.base;

public class NodeList extends ItemList {

  public NodeList() {
  }

  public NodeList(NodeCursor cursor) {
    for (; cursor.ok(); cursor.next()) {
      add(cursor.node());
    }
  }

  public NodeCursor nodes() {
    return new ListCursor(this);
  }
}
