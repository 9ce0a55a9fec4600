package app.view;

/**
 * The hierarchy order, with each group after its content, backwards.
 */
class ReverseHierarchyBackwardIterator extends HierarchyIterator {
    ReverseHierarchyBackwardIterator(VisualGraph graph, app.view.hierarchy.HierarchyInfo info, int options) {
        super(graph, info, options, true, true);
    }
}
