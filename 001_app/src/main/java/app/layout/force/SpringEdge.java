/*
 * Spring state of one graph edge, holding the source and target node states taken from the owning
 * StepState when the edge is built. The rest length starts at 50. getMinDistance adds both radii
 * to the length; for example, radii 10 and 15 give 75.
 */
package app.layout.force;

import app.graph.GraphEdge;
import app.graph.GraphNode;

public class SpringEdge implements LayoutEdge {
    private GraphEdge edge;
    private NodeState source;
    private NodeState target;
    private double length;
    private MutableVector delta;
    private final StepState owner;

    SpringEdge(StepState owner, GraphEdge edge) {
        this.owner = owner;
        this.length = 50.0;
        this.delta = new MutableVectorImpl();
        this.edge = edge;
        this.source = owner.getNodeState(edge.source());
        this.target = owner.getNodeState(edge.target());
    }

    public double getLength() {
        return this.length;
    }

    public double getMinDistance() {
        return this.source.getRadius() + this.target.getRadius() + this.length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public GraphEdge getEdge() {
        return this.edge;
    }

    public GraphNode getSourceNode() {
        return this.edge.source();
    }

    public GraphNode getTargetNode() {
        return this.edge.target();
    }

    NodeState getSourceState() {
        return this.source;
    }

    NodeState getTargetState() {
        return this.target;
    }

    public LayoutNode getSource() {
        return this.source;
    }

    public LayoutNode getTarget() {
        return this.target;
    }

    /**
     * Writes the positional difference into the one reused delta vector and returns the absolute
     * value of its X component.
     */
    public double getCurrentLength() {
        this.source.getPosition().subtract(this.target.getPosition(), this.delta);
        return Math.abs(this.delta.getX());
    }
}
