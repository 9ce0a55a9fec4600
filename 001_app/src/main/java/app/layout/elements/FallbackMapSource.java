package app.layout.elements;

import app.lookup.DataProvider;

/**
 * Two data providers read as one: the primary one's values, and the fallback's where the primary
 * has none.
 */
public class FallbackMapSource {
    private final DataProvider primary;
    private final DataProvider fallback;

    public FallbackMapSource(DataProvider primary, DataProvider fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    public DataProvider getView() {
        return new FallbackMapView(this);
    }

    static DataProvider primaryMap(FallbackMapSource source) {
        return source.primary;
    }

    static DataProvider fallbackMap(FallbackMapSource source) {
        return source.fallback;
    }
}
