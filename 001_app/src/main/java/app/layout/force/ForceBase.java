package app.layout.force;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a layout step: the forces summed per node, the heat model, and the mover that turns a
 * node's force sum into a step bounded by its heat and the run's limit.
 */
abstract class ForceBase {
    /** Steps are the force sum times the scale times this factor. */
    private static final double STEP_FACTOR = 0.1;

    protected List forces = new ArrayList();
    protected ForceFunction nodeForce = new AngularForceModel();
    protected ForceFunction2 nodeDistance = ForceBase::move;

    void addForce(ForceFunction2 force) {
        forces.add(force);
    }

    public abstract void reset();

    public abstract void execute(LayoutContext ctx);

    protected abstract void applyFromNode(NodeState nl, LayoutContext ctx);

    /** Computes the node's force sum (run by DelayedNodeUpdate). */
    void update(NodeState node, LayoutContext ctx) {
        applyFromNode(node, ctx);
    }

    private static NodeLike move(LayoutNode node, LayoutContext ctx, MutableVector out) {
        NodeState state = (NodeState) node;
        if (state.getInertia() == 1.0) {
            return out;
        }
        out.set(0, 0, 0);
        out.addVector(state.getDisplacement());
        out.scale(ctx.getScale() * STEP_FACTOR);
        double limit = ctx.getLimit() * Math.max(state.getHeat(), 0.05);
        if (out.getLength() > limit) {
            out.setLength(limit);
        }
        state.move(out.getX(), out.getY(), 0);
        return out;
    }
}
