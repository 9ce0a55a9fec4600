/*
 * Weight function that reads a node's weight from the z coordinate of its layout data in the step
 * state, giving 0 for a node without data.
 */
package app.layout.force;

import app.layout.engine.force.util.WeightFunction;
import app.lookup.Node;

class NodeWeightFunction implements WeightFunction {
    private final StepState graphInformation;
    private final LayoutInitializer outer;

    NodeWeightFunction(LayoutInitializer initializer, StepState state) {
        this.outer = initializer;
        this.graphInformation = state;
    }

    public double weightOf(Node nd) {
        LayoutNode nld = this.graphInformation.getNodeData(nd);
        return nld == null?0.0D:nld.getZ();
    }
}
