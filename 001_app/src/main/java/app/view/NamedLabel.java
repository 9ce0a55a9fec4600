package app.view;

/**
 * Wraps a label that is returned by toString.
 */
final class NamedLabel {
    private final String label;

    /**
     * A null label makes toString return null.
     */
    NamedLabel(final String s) { label = s; }
    @Override
    public String toString() { return label; }
}
