package app.layout.elements;

/**
 * A layout that runs on a graph.
 */
public interface LayoutAlgorithm {
    boolean canLayout(LayoutGraphModel graph);

    void doLayout(LayoutGraphModel graph);
}
