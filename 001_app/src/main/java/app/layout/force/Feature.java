package app.layout.force;

/**
 * Switches of the force layout.
 */
final class Feature {
    /** Always 0: the branches taken when it is not 0 are never run. */
    static int OPTIMIZATION_DISABLE_CACHING_WITH_RULE;

    private Feature() {
    }
}
