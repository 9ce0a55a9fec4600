/*
 * Contract for running a force layout. It queues runnables and starts and finishes runs for a
 * LayoutContext, with queries for both states. It also takes per-node and per-edge parameters,
 * removes nodes, and looks up a node's result or state in a StepState by key.
 */
package app.layout.force;

import app.lookup.Edge;
import app.lookup.Node;

public interface LayoutExecutor {
    void invokeLater(Runnable task);

    void start(LayoutContext context);

    boolean isRunning();

    void finish(LayoutContext context);

    boolean isFinished();

    void setEdgeLength(Edge edge, double length);

    void setNodeMass(Node node, double mass);

    void setNodeRadius(Node node, double radius);

    void setNodeCharge(Node node, double charge);

    void setNodeSpeed(Node node, double speed);

    void setNodeFriction(Node node, double friction);

    void setNodeLimit(Node node, double limit);

    void setNodePosition(Node node, NodeLike position);

    void setNodeBounds(Node node, double width, double height);

    void removeNode(Node node);

    LayoutNode getNodeResult(StepState state, Object key);

    NodeState getNodeState(StepState state, Object key);
}
