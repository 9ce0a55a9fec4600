/*
 * Shrinks each node's margin by its weight from the WEIGHT data provider, and does nothing when
 * the graph has no such provider.
 */
package app.layout.force;

import app.lookup.Graph;
import app.lookup.DataMap;
import app.lookup.Node;
import app.lookup.NodeCursor;

class WeightScaler implements GroupCallback {
    public void onGroups(LayoutContext context, StepState snapshot) {
        Graph graph = snapshot.getGraph();
        DataMap weights = graph.getDataProvider(OrganicKeys.WEIGHT);
        if (weights == null) {
            return;
        }

        for (NodeCursor it = graph.nodes(); it.ok(); it.next()) {
            Node node = it.node();
            NodeState simulationNode = snapshot.getSimNode(node);

            // scale by one minus the node's weight
            simulationNode.setMargin(simulationNode.getMargin() * (1 - weights.getDouble(node)));
        }
    }
}
