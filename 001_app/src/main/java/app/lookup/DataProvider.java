package app.lookup;

/**
 * Gives a value for a key (a node, an edge or any object).
 */
public interface DataProvider {
    Object get(Object key);

    default boolean getBool(Object key) {
        Object v = get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    default double getDouble(Object key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    default int getInt(Object key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
