/*
 * Runnable that copies layout from the edge mapped to the held edge onto that edge. It does
 * nothing when there is no mapped edge or the synchronizer's graph no longer contains it.
 */
package app.layout.force;

import app.lookup.Edge;

class EdgeLayoutTask implements Runnable {
    private final Edge edge;
    private final EdgeSynchronizer outer;

    EdgeLayoutTask(EdgeSynchronizer synchronizer, Edge edge) {
        this.outer = synchronizer;
        this.edge = edge;
    }

    public void run() {
        Edge mapped = EdgeSynchronizer.getGraph(this.outer).getMappedEdge(this.edge);
        if(mapped == null) {
            return;
        }

        if(!EdgeSynchronizer.getGraph(this.outer).contains(mapped)) {
            return;
        }

        this.outer.copyEdgeLayout(mapped, this.edge);
    }
}
