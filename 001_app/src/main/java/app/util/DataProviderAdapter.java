package app.util;

import app.lookup.DataAcceptor;
import app.lookup.DataProvider;

/**
 * Base of derived data maps: subclasses give the values; taking values is refused unless a
 * subclass allows it.
 */
public abstract class DataProviderAdapter implements DataProvider, DataAcceptor {
    public Object get(Object key) {
        return null;
    }

    public void put(Object key, Object value) {
        throw new UnsupportedOperationException("read-only data provider");
    }
}
