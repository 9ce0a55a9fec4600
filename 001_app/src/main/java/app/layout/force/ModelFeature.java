package app.layout.force;

/**
 * A layout feature built on a node model and an edge model: two forces, each exposed as a
 * strength parameter.
 */
public abstract class ModelFeature {
    protected ParameterRange nodeModel;
    protected ParameterRange edgeModel;

    /** Creates both models, adds them as forces and their strengths as parameters. */
    public void configure(LayoutConfiguration frontEnd) {
        nodeModel = new ParameterRange(createNodeModel(), ParameterRange.LINEAR_SCALE, 0.0, 200.0, getDefaultStrength());
        edgeModel = new ParameterRange(createEdgeModel(), ParameterRange.LINEAR_SCALE, 0.0, 200.0, getDefaultStrength());
        frontEnd.addForce((ForceFunction2) nodeModel.getModel());
        frontEnd.addForce((ForceFunction2) edgeModel.getModel());
        frontEnd.addParameter(nodeModel);
        frontEnd.addParameter(edgeModel);
    }

    /** The starting strength of the models, in percent. */
    public double getDefaultStrength() {
        return 100.0;
    }

    abstract ForceFunction2 createNodeModel();

    abstract ForceFunction2 createEdgeModel();
}
