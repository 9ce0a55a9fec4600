package app.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The elements of two iterators, the first one's first unless secondFirst is set.
 */
class MergedIterator extends EmptyIterator {
    MergedIterator(Iterator first, Iterator second, boolean secondFirst) {
        super(merge(secondFirst ? second : first, secondFirst ? first : second));
    }

    private static List merge(Iterator a, Iterator b) {
        List items = new ArrayList();
        a.forEachRemaining(items::add);
        b.forEachRemaining(items::add);
        return items;
    }
}
