/*
 * Reverses the group-first order, so selected edges come first and each group follows its content.
 */
package app.view;

/**
 * The hierarchy order, backwards.
 */
class HierarchyBackwardIterator extends HierarchyIterator {
    HierarchyBackwardIterator(VisualGraph graph, app.view.hierarchy.HierarchyInfo info, int options) {
        super(graph, info, options, false, true);
    }
}
