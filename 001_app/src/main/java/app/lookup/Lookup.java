package app.lookup;

/**
 * Finds helpers of an object by key.
 */
public interface Lookup {
    Object lookup(Object key);
}
