/*
 * Appends at the tail and unlinks cells in constant time through their prev and next links; remove
 * leaves the removed cell's own links as they were, so a walk holding it can still step on.
 */
package app.lookup;

/**
 * A doubly linked list whose cells can be removed while it is walked.
 */
public class ChainList {
    private Chain head;
    private Chain tail;
    private int size;

    public Chain add(Object value) {
        Chain c = new Chain(value);
        c.prev = tail;
        if (tail == null) {
            head = c;
        } else {
            tail.next = c;
        }
        tail = c;
        size++;
        return c;
    }

    /**
     * Precondition: the cell is still in this list.
     */
    public void remove(Chain c) {
        if (c.prev == null) {
            head = c.next;
        } else {
            c.prev.next = c.next;
        }
        if (c.next == null) {
            tail = c.prev;
        } else {
            c.next.prev = c.prev;
        }
        size--;
    }

    public Chain getHead() {
        return head;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }
}
