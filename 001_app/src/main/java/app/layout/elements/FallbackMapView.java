/*
 * Answers lookups from the owner's primary map and, when that map holds null for a key, from the
 * owner's fallback map.
 */
package app.layout.elements;

import app.util.DataProviderAdapter;

/**
 * Allows fallback settings for two maps.
 */
class FallbackMapView extends DataProviderAdapter {
    

    private final FallbackMapSource owner;

    /**
     * Creates a new FallbackMapView.
     */
    FallbackMapView(FallbackMapSource owner) {
        this.owner = owner;
    }

    public Object get(Object key) {
        if (FallbackMapSource.primaryMap(owner).get(key) != null) {
            return FallbackMapSource.primaryMap(owner).get(key);
        }
        else {
            // With no fallback map set, a key missing from the primary map yields null.
            return FallbackMapSource.fallbackMap(owner) == null ? null : FallbackMapSource.fallbackMap(owner).get(key);
        }
    }
}
