package app.util;

import app.lookup.Graph;
import app.lookup.Node;
import app.lookup.NodeList;
import app.subgraph.NodeHider;

/**
 * Leaves a set of nodes out of a graph until restored.
 */
public class NodeSet extends NodeHider {
    public NodeSet(Graph graph) {
        super(graph);
    }

    public void apply(NodeList nodes) {
        for (Object n : nodes) {
            hide((Node) n);
        }
    }

    public void restore() {
        unhideAll();
    }
}
