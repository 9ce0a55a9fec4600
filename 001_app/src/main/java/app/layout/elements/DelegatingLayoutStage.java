package app.layout.elements;

/**
 * Superclass for layout stages that have a delegate layout algorithm.
 */
public abstract class DelegatingLayoutStage implements LayoutStage {
    


    private LayoutAlgorithm delegate;

    /**
     * Creates a DelegatingLayoutStage without a delegate.
     */
    public DelegatingLayoutStage() {
        // With a null delegate, doDelegateLayout does nothing and canDelegateLayout answers true.
        this(null);
    }

    /**
     * Creates a DelegatingLayoutStage with a delegate.
     */
    public DelegatingLayoutStage(LayoutAlgorithm delegate) {
        this.delegate = delegate;
    }

    /**
     * Specifies the delegate layout algorithm.
     *
     * @param delegate the layout algorithm to be applied, or <code>null</code>
     */
    public void setDelegate(LayoutAlgorithm delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the delegate if one has been set, <code>null</code> otherwise.
     */
    public LayoutAlgorithm getDelegate() {
        return delegate;
    }

    /**
     * Performs the delegate layout if a delegate is set.
     */
    protected void doDelegateLayout(LayoutGraphModel graph) {
        // A missing delegate is not an error, so this stage can be the last one in a chain.
        if (this.delegate != null) {
            this.delegate.doLayout(graph);
        }
    }

    /**
     * Checks if the delegate can layout; returns <code>true</code> if no delegate is set.
     */
    protected boolean canDelegateLayout(LayoutGraphModel graph) {
        // Without a delegate the stage claims it can lay out any graph.
        return delegate != null ? delegate.canLayout(graph) : true;
    }
}
