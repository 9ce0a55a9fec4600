/*
 * Fetches the graph's per-node data provider registered under a fixed key for node-specific force
 * calculators.
 */
package app.layout.force;

import app.lookup.Graph;
import app.lookup.DataProvider;

class ForceCalculatorKey extends ProviderKey {
    static final Object NODE_SPECIFIC_FORCE_CALCULATORS_KEY = "DP_KEY_NODE_SPECIFIC_FORCE_CALCULATORS";

    protected DataProvider getNodeForceCalculators(Graph graph) {
        return graph.getNodeData(NODE_SPECIFIC_FORCE_CALCULATORS_KEY);
    }
}
