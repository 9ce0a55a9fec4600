package app.util;

import app.lookup.DataProvider;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Orders graph items.
 */
public final class Comparators {
    private Comparators() {
    }

    /** Orders items by the Comparable values a data provider gives for them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Comparator<Object> fromDataProvider(DataProvider provider) {
        return (a, b) -> ((Comparable) provider.get(a)).compareTo(provider.get(b));
    }

    public static void sort(Object[] items, Comparator<Object> order) {
        Arrays.sort(items, order);
    }
}
