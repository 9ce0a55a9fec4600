/*
 * Deferred task that, when run, updates one node through its shuffler, using a ForceDecorator
 * around the context given at construction rather than the bare context.
 */
package app.layout.force;

class DelayedNodeUpdate implements Runnable {
    private NodeState node;
    private LayoutContext context;
    private final NodeShuffler outer;

    DelayedNodeUpdate(NodeShuffler shuffler, NodeState node, LayoutContext ctx) {
        this.outer = shuffler;
        this.node = node;
        this.context = new ForceDecorator(ctx);
    }

    public NodeState getNode() {
        return this.node;
    }

    public void run() {
        this.outer.update(this.node, this.context);
    }
}
