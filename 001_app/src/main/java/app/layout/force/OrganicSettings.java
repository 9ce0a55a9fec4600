/*
 * Model feature that turns animation off and adds a GroupSupport's initializer, force and group
 * callback to the configuration. It exposes the node and edge models as two linear parameters from
 * 0 to 200, starting at the default strength. The strength accessors read and write the exponent
 * of the concrete force models.
 */
package app.layout.force;

public class OrganicSettings extends ModelFeature {
    public void configure(LayoutConfiguration frontEnd) {
        super.configure(frontEnd);
        frontEnd.setAnimated(false);
        GroupSupport helper = new GroupSupport();
        frontEnd.addInitializer(helper.createInitializer());
        frontEnd.addForce(helper.createForce());
        frontEnd.addGroupCallback(helper.createGroupCallback());
        double mp = this.getDefaultStrength();
        ParameterRange nodeModelPanel = new ParameterRange(helper.getNodeModel(), ParameterRange.LINEAR_SCALE, 0.0D, 200.0D, mp);
        frontEnd.addParameter(nodeModelPanel);
        ParameterRange edgeModelPanel = new ParameterRange(helper.getEdgeModel(), ParameterRange.LINEAR_SCALE, 0.0D, 200.0D, mp);
        frontEnd.addParameter(edgeModelPanel);
    }

    /**
     * Factories for the model types the strength accessors expect: exponent repulsion for nodes
     * and spring force for edges.
     */
    ForceFunction2 createNodeModel() {
        return new ExponentRepulsionForce();
    }

    ForceFunction2 createEdgeModel() {
        return new EdgeSpringForce();
    }

    /**
     * These casts need the node and edge models to hold an ExponentRepulsionForce and an EdgeSpringForce.
     * Any other model throws ClassCastException.
     */
    public void setEdgeStrength(int value) {
        ((EdgeSpringForce)this.edgeModel.getModel()).setExponent(value);
    }

    public void setNodeStrength(int value) {
        ((ExponentRepulsionForce)this.nodeModel.getModel()).setExponent(value);
    }

    public int getEdgeStrength() {
        return ((EdgeSpringForce)this.edgeModel.getModel()).getExponent();
    }

    public int getNodeStrength() {
        return ((ExponentRepulsionForce)this.nodeModel.getModel()).getExponent();
    }
}
