package app.layout.force;

public class OrganicSettings extends ModelFeature {
    public void configure(LayoutConfiguration frontEnd) {
        super.configure(frontEnd);
        // This configuration always runs without animation.
        frontEnd.setAnimated(false);
        GroupSupport helper = new GroupSupport();
        frontEnd.addInitializer(helper.createInitializer());
        frontEnd.addForce(helper.createForce());
        frontEnd.addGroupCallback(helper.createGroupCallback());
        double mp = this.getDefaultStrength();
        // Both the node and the edge strength are exposed on a linear 0 to 200 scale, starting at
        // the default strength.
        ParameterRange nodeModelPanel = new ParameterRange(helper.getNodeModel(), ParameterRange.LINEAR_SCALE, 0.0D, 200.0D, mp);
        frontEnd.addParameter(nodeModelPanel);
        ParameterRange edgeModelPanel = new ParameterRange(helper.getEdgeModel(), ParameterRange.LINEAR_SCALE, 0.0D, 200.0D, mp);
        frontEnd.addParameter(edgeModelPanel);
    }

    ForceFunction createNodeModel() {
        return new NodePowerForce();
    }

    ForceFunction createEdgeModel() {
        return new EdgePowerForce();
    }

    /**
     * These casts need the node and edge models to hold a NodePowerForce and an EdgePowerForce.
     * Any other model throws ClassCastException.
     */
    public void setEdgeStrength(int value) {
        ((EdgePowerForce)this.edgeModel.getModel()).setStrength(value);
    }

    public void setNodeStrength(int value) {
        ((NodePowerForce)this.nodeModel.getModel()).setStrength(value);
    }

    public int getEdgeStrength() {
        return ((EdgePowerForce)this.edgeModel.getModel()).getStrength();
    }

    public int getNodeStrength() {
        return ((NodePowerForce)this.nodeModel.getModel()).getStrength();
    }
}
