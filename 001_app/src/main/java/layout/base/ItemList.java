package layout.base;

import java.util.ArrayList;

/**
 * A list of graph items that also serves as a stack (push and pop at the end).
 */
public class ItemList extends ArrayList<Object> {

  public void push(Object item) {
    add(item);
  }

  public Object pop() {
    return remove(size() - 1);
  }

  public Cursor cursor() {
    return new ListCursor(this);
  }

  /** Cursor over a snapshot position of the list; it serves nodes and edges alike. */
  static class ListCursor implements NodeCursor, EdgeCursor {
    private final ItemList list;
    private int index;

    ListCursor(ItemList list) {
      this.list = list;
    }

    public boolean ok() {
      return index < list.size();
    }

    public void next() {
      index++;
    }

    public Object current() {
      return ok() ? list.get(index) : null;
    }

    public Node node() {
      return (Node) current();
    }

    public Edge edge() {
      return (Edge) current();
    }
  }
}
