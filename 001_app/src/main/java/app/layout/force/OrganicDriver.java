package app.layout.force;

import app.layout.elements.LayoutAlgorithm;
import app.layout.elements.LayoutGraphModel;
import app.lookup.Graph;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a force-directed (organic) layout on a graph: the configured forces push and pull the nodes
 * step by step until the convergence criteria are met; the node centres are then written back.
 * Nodes that a "fixed" data provider (key {@link #FIXED_NODE_KEY}) marks true stay where they are.
 */
public class OrganicDriver implements LayoutConfiguration, LayoutAlgorithm, Layouter {
    public static final Object FIXED_NODE_KEY = "OrganicDriver.FIXED_NODE_DP_KEY";

    private final List<ForceFunction2> forces = new ArrayList<>();
    private final List<GroupCallback> initializers = new ArrayList<>();
    private final List<GroupCallback> callbacks = new ArrayList<>();
    private final List<ParameterRange> parameters = new ArrayList<>();
    private final ConvergenceCriteria criteria = new ConvergenceCriteria();
    private boolean animated;
    private double preferredEdgeLength = 80;
    private double minimalNodeDistance = 30;
    private final List<LayoutFeature> features = new ArrayList<>();
    private app.layout.elements.LayoutStage layoutStage;
    private boolean staged;
    private GroupAssignment registered;
    private GroupAssignment groupForces;
    private StepState layoutGraph;
    private NodeShuffler shuffler;
    private LayoutContext context;

    public OrganicDriver() {
        criteria.setMaxIterations(400);
    }

    /** Runs the layout, inside the layout stage if one is set. */
    public void doLayout(Graph graph) {
        if (layoutStage != null && !staged) {
            staged = true;
            try {
                layoutStage.setDelegate(this);
                layoutStage.doLayout(graph);
            } finally {
                staged = false;
            }
            return;
        }
        start(graph);
        while (step()) {
            // one step per round until the criteria are met
        }
        finish();
    }

    /** Sets up a run on the graph: node states, forces and initializers. */
    void start(Graph graph) {
        StepState state = new StepState(graph, this);
        app.lookup.DataProvider fixed = graph.getDataProvider(FIXED_NODE_KEY);
        if (fixed != null) {
            for (app.lookup.NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                if (fixed.getBool(nc.node())) {
                    state.getNodeState(nc.node()).setInertia(1.0);
                }
            }
        }
        layoutGraph = state;
        context = new LayoutContext(state, this);
        shuffler = new NodeShuffler();
        forces.forEach(shuffler::addForce);
        groupForces = null;
        shuffler.addForce((n, c, out) -> groupForces == null ? out : groupForces.calculate(n, c, out));
        shuffler.reset();
        for (GroupCallback initializer : initializers) {
            initializer.onGroups(context, state);
        }
        state.runTasks();
    }

    /** Runs one step of the run; false once the convergence criteria are met. */
    boolean step() {
        if (criteria.shouldStop(context)) {
            return false;
        }
        StepState state = layoutGraph;
        context.setTemperature(state.getTemperature());
        for (GroupCallback callback : callbacks) {
            callback.onGroups(context, state);
        }
        shuffler.execute(context);
        double moved = 0;
        for (app.lookup.NodeCursor nc = state.getGraph().nodes(); nc.ok(); nc.next()) {
            moved += state.getNodeState(nc.node()).getVelocity().getLength();
        }
        state.finishStep(moved);
        context.setIteration(context.getIteration() + 1);
        return true;
    }

    /** Writes the node centres into the graph and ends the run. */
    void finish() {
        layoutGraph.commit();
        context.release();
        layoutGraph = null;
    }

    public boolean canLayout(LayoutGraphModel graph) {
        return graph instanceof Graph;
    }

    public void doLayout(LayoutGraphModel graph) {
        doLayout((Graph) graph);
    }

    public LayoutNode getLayoutNode(Object element) {
        return layoutGraph == null || !(element instanceof app.lookup.Node) ? null : layoutGraph.getNodeState((app.lookup.Node) element);
    }

    public LayoutGraph getLayoutGraph() {
        return layoutGraph;
    }

    /** The distance at which the forces have unit strength: the preferred edge length. */
    public double getScale() {
        return preferredEdgeLength;
    }

    /** The longest step a node may take now; it shrinks as the run goes on. */
    public double getLimit() {
        int max = criteria.getMaxIterations();
        double progress = context == null || max == Integer.MAX_VALUE ? 0 : context.getIteration() / (double) max;
        return preferredEdgeLength * Math.max(0.02, 1 - progress);
    }

    public double getPreferredEdgeLength() {
        return preferredEdgeLength;
    }

    public double getMinimalNodeDistance() {
        return minimalNodeDistance;
    }

    public boolean isActive() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void addForce(ForceFunction2 force) {
        forces.add(force);
    }

    public void addInitializer(GroupCallback initializer) {
        initializers.add(initializer);
    }

    public void addGroupCallback(GroupCallback callback) {
        callbacks.add(callback);
    }

    public void addParameter(ParameterRange parameter) {
        parameters.add(parameter);
    }

    public void register(GroupAssignment result) {
        registered = result;
    }

    public void apply(GroupAssignment result) {
        if (result == registered) {
            groupForces = result;
            registered = null;
        }
    }

    public void setLayoutStage(app.layout.elements.LayoutStage stage) {
        this.layoutStage = stage;
    }

    public void addFeature(LayoutFeature feature) {
        features.add(feature);
    }

    public boolean hasFeature(Class<? extends LayoutFeature> type) {
        for (LayoutFeature f : features) {
            if (type.isInstance(f)) {
                return true;
            }
        }
        return false;
    }
}
