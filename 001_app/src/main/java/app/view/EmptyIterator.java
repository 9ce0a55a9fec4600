package app.view;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks a list of graph elements taken when it is made; made without a list it is empty. The
 * view's element iterators fill the list in their order.
 */
class EmptyIterator implements Iterator {
    private final List items;
    private int index;

    EmptyIterator() {
        this(Collections.emptyList());
    }

    EmptyIterator(List items) {
        this.items = items;
    }

    /** The list in reverse order when backwards is set. */
    static List ordered(List items, boolean backwards) {
        if (backwards) {
            Collections.reverse(items);
        }
        return items;
    }

    @Override
    public boolean hasNext() {
        return index < items.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return items.get(index++);
    }
}
