package app.factory;

import app.layout.elements.EdgeLayout;
import app.layout.elements.NodeLayout;

/**
 * Makes the layout objects of a graph.
 */
public interface LayoutFactory {
    NodeLayout createNodeLayout();

    EdgeLayout createEdgeLayout();
}
