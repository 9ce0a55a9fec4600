/*
 * Deferred edge removal: when run, it removes the stored edge from the synchronizer's graph.
 */
package app.layout.force;

import app.lookup.Edge;

class EdgeRemovalTask implements Runnable {
    private final Edge originalEdge;
    private final EdgeSynchronizer outer;

    EdgeRemovalTask(EdgeSynchronizer synchronizer, Edge originalEdge) {
        this.outer = synchronizer;
        this.originalEdge = originalEdge;
    }

    public void run() {
        EdgeSynchronizer.getGraph(this.outer).removeEdge(this.originalEdge);
    }
}
