package app.lookup;

/**
 * Walks a sequence of graph items: ok() tells whether it stands on an item, next() moves on.
 */
public interface Cursor {
    boolean ok();

    void next();

    Object current();

    int size();

    void toFirst();

    default boolean hasNext() {
        return ok();
    }

    default void advance() {
        next();
    }
}
