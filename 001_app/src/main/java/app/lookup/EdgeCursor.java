/*
 * Cursor over edges; current() and edge() both give an Edge.
 */
package app.lookup;

public interface EdgeCursor extends Cursor {
    Edge edge();

    Edge current();
}
