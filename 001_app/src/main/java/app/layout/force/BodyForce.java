package app.layout.force;

/**
 * A force acting on a node's body as a whole, added to its force sum.
 */
interface BodyForce {
    void apply(NodeState node, LayoutContext context, MutableVector store);
}
