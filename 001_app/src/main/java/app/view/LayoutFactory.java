package app.view;

/**
 * Factory for {@link LayoutView} instances.
 */
public interface LayoutFactory {
    /**
     * Each call builds a view from the given parameters.
     */
    public LayoutView createView
        (final double separation, final double crossing, final int graphDir,
         final boolean noContinuity);
}
