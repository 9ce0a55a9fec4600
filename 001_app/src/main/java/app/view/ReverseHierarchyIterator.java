package app.view;

/**
 * The hierarchy order, with each group after its content.
 */
class ReverseHierarchyIterator extends HierarchyIterator {
    ReverseHierarchyIterator(VisualGraph graph, app.view.hierarchy.HierarchyInfo info, int options) {
        super(graph, info, options, true, false);
    }
}
