package app.layout.elements;

import app.lookup.DataProvider;
import app.lookup.Graph;

/**
 * Runs its delegate with node ids: the data provider under NODE_ID_KEY, where every node without
 * an id of its own stands for itself.
 */
public class NodeIdMapper extends DelegatingLayoutStage {
    public static final Object NODE_ID_KEY = "NodeIdMapper.NODE_ID_DPKEY";

    public NodeIdMapper(LayoutAlgorithm delegate) {
        super(delegate);
    }

    public boolean canLayout(LayoutGraphModel graph) {
        return canDelegateLayout(graph);
    }

    public void doLayout(LayoutGraphModel graph) {
        Graph g = (Graph) graph;
        DataProvider ids = g.getDataProvider(NODE_ID_KEY);
        g.addDataProvider(NODE_ID_KEY, new OriginalIdMapping(this, ids != null ? ids : key -> null));
        try {
            doDelegateLayout(graph);
        } finally {
            if (ids != null) {
                g.addDataProvider(NODE_ID_KEY, ids);
            } else {
                g.removeDataProvider(NODE_ID_KEY);
            }
        }
    }
}
