package app.lookup;

import java.util.HashMap;

/**
 * A map that both gives and takes values.
 */
public class DataMap implements DataLookup, DataAcceptor {
    private final HashMap<Object, Object> values = new HashMap<>();

    public Object get(Object key) {
        return values.get(key);
    }

    public void put(Object key, Object value) {
        values.put(key, value);
    }
}
