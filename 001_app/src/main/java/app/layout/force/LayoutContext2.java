/*
 * Holder for a layout graph, a Grouping and a group callback, all set once in the constructor and
 * only read back. Note that getGraph returns the Grouping.
 */
package app.layout.force;

import app.layout.force.LayoutGraph;
import app.layout.grouping.Grouping;

class LayoutContext2 {
    private final LayoutGraph layout;
    private final GroupCallback callback;
    private final Grouping graph;

    LayoutContext2(LayoutGraph layout, Grouping graph, GroupCallback callback) {
        this.layout = layout;
        this.callback = callback;
        this.graph = graph;
    }

    public LayoutGraph getLayout() {
        return this.layout;
    }

    public GroupCallback getCallback() {
        return this.callback;
    }

    public Grouping getGraph() {
        return this.graph;
    }
}
