package app.view;

import app.view.hierarchy.HierarchyInfo;
import java.util.ArrayList;

/**
 * The nodes of a graph: in graph order, or with hierarchy info each group before what lies in it.
 */
class PrimaryIterator extends EmptyIterator {
    PrimaryIterator(VisualGraph graph, int options, boolean backwards) {
        super(ordered(new ArrayList(java.util.Arrays.asList(graph.getNodeArray())), backwards));
    }

    PrimaryIterator(VisualGraph graph, HierarchyInfo info, int options, boolean backwards) {
        super(ordered(HierarchyIterator.collect(info, null, false, new ArrayList()), backwards));
    }
}
