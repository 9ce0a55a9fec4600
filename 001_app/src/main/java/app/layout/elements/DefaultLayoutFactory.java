/*
 * Returns a new layout on each call, so no two elements share one.
 */
package app.layout.elements;

import app.factory.LayoutFactory;

/**
 * Makes default node and edge layouts.
 */
public class DefaultLayoutFactory implements LayoutFactory {
    public NodeLayout createNodeLayout() {
        return new DefaultNodeLayout();
    }

    public EdgeLayout createEdgeLayout() {
        return new DefaultEdgeLayout();
    }
}
