/*
 * Cursor over edges; edge() gives the current element as an edge.
 */
package layout.base;

public interface EdgeCursor extends Cursor {
  Edge edge();
}
