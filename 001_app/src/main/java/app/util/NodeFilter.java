package app.util;

import app.lookup.DataProvider;

/**
 * A data provider that answers true for the nodes a subclass accepts.
 */
public abstract class NodeFilter implements DataProvider {
    public abstract boolean getBool(Object node);

    public Object get(Object node) {
        return getBool(node);
    }
}
