package app.layout.elements;

import app.lookup.DataProvider;

/**
 * An item of a layout (a graph or one of its parts) that carries data providers.
 */
public interface Element {
    DataProvider getDataProvider(Object key);
}
