package app.view;

import java.util.Map;

/**
 * Configures a wrapping realizer from a handler map.
 */
final class RealizerSetup {
    private RealizerSetup() {
    }

    /** Hands the realizer the map's handlers under the key. */
    static void configure(WrappingRealizer realizer, String key, Map handlers) {
        realizer.setProperty(key, handlers);
    }
}
