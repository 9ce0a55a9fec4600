package app.view;

/**
 * Callback that receives node visuals.
 */
public interface NodeVisitor {
    /**
     * Receives one node visual per call.
     */
    void visit(final NodeVisual nodes);
}
