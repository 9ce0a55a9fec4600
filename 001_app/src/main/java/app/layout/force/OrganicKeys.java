package app.layout.force;

/**
 * Keys of the data providers the organic layout reads.
 */
final class OrganicKeys {
    /** Node to a number from 0 to 1: how much of its margin the node gives up. */
    static final Object WEIGHT = "OrganicKeys.NODE_WEIGHT_DPKEY";

    private OrganicKeys() {
    }
}
