package app.view;

/**
 * A value of the view's rendering hint (FlagHintKey) that painters read from the graphics.
 */
final class RenderingFlag {
    /** Painted with this hint, ports show no selection (e.g. in print or image export). */
    static final RenderingFlag HIDE_SELECTION = new RenderingFlag();
    static final FlagHintKey KEY = new FlagHintKey();
}
