/*
 * Cursor over nodes; node() gives the current element as a node.
 */
package layout.base;

public interface NodeCursor extends Cursor {
  Node node();
}
