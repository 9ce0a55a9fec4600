package app.layout.elements;

/**
 * A layout step that wraps another layout: it does its part around the delegate's run.
 */
public interface LayoutStage extends LayoutAlgorithm {
    void setDelegate(LayoutAlgorithm delegate);

    LayoutAlgorithm getDelegate();
}
