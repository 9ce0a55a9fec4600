package app.util;

import app.lookup.DataLookup;

/**
 * Ready-made lookups.
 */
public final class Lookups {
    private Lookups() {
    }

    /** A lookup that gives the same value for every key. */
    public static DataLookup of(Object value) {
        return key -> value;
    }
}
