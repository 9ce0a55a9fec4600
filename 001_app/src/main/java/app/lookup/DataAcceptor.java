/*
 * Receives values under keys; every convenience method here forwards to put, so boolean, double
 * and int values arrive boxed and an implementer only writes put.
 */
package app.lookup;

/**
 * Takes a value for a key.
 */
public interface DataAcceptor {
    void put(Object key, Object value);

    default void set(Object key, Object value) {
        put(key, value);
    }

    default void putBool(Object key, boolean value) {
        put(key, value);
    }

    default void setBool(Object key, boolean value) {
        put(key, value);
    }

    default void putDouble(Object key, double value) {
        put(key, value);
    }

    default void putInt(Object key, int value) {
        put(key, value);
    }
}
