package app.view;

import app.lookup.Node;
import app.view.hierarchy.HierarchyInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a grouped graph depth first, each group before its content, then the edges (as the
 * options select them).
 */
class HierarchyIterator extends EmptyIterator {
    HierarchyIterator(VisualGraph graph, HierarchyInfo info, int options) {
        this(graph, info, options, false, false);
    }

    /** contentFirst puts each group after what lies in it; backwards reverses the whole order. */
    HierarchyIterator(VisualGraph graph, HierarchyInfo info, int options, boolean contentFirst, boolean backwards) {
        super(ordered(items(graph, info, options, contentFirst), backwards));
    }

    private static List items(VisualGraph graph, HierarchyInfo info, int options, boolean contentFirst) {
        List items = new ArrayList();
        if ((options & 0x51) != 0) {
            collect(info, null, contentFirst, items);
        }
        if ((options & 0x2e) != 0) {
            items.addAll(java.util.Arrays.asList(graph.getEdgeArray()));
        }
        return items;
    }

    static List collect(HierarchyInfo info, Node group, boolean contentFirst, List into) {
        for (Node n : info.getChildren(group)) {
            if (!contentFirst) {
                into.add(n);
            }
            collect(info, n, contentFirst, into);
            if (contentFirst) {
                into.add(n);
            }
        }
        return into;
    }
}
