package app.subgraph;

import app.lookup.DataProvider;
import app.lookup.Graph;
import app.lookup.Node;

/**
 * Narrows a graph down to the nodes that a map assigns to one group, and widens it back.
 */
public class GroupReducer extends NodeHider {
    private final Graph graph;
    private final DataProvider groupMap;

    public GroupReducer(Graph graph, DataProvider groupMap) {
        super(graph);
        this.graph = graph;
        this.groupMap = groupMap;
    }

    /** Leaves only the nodes mapped to the group in the graph. */
    public void reduceTo(Object group) {
        unhideAll();
        for (Node n : graph.getNodeArray()) {
            if (groupMap.get(n) != group) {
                hide(n);
            }
        }
    }

    public void restore() {
        unhideAll();
    }
}
