package app.layout.force.grid;

import app.layout.engine.force.util.WeightFunction;
import app.lookup.Graph;

/**
 * Fills a node grid from a graph, weighting the nodes with a weight function.
 */
public class ForceLayouter {
    private final Grid grid;
    private final WeightFunction weights;
    private Graph graph;
    private Point origin;

    /** The grid to fill and the grid whose cells are read; both the same node grid here. */
    public ForceLayouter(Grid grid, Grid cells, WeightFunction weights) {
        this.grid = grid != null ? grid : cells;
        this.weights = weights;
    }

    /** Fills the grid (if there is one yet) from the graph and keeps the graph. */
    public void apply(Graph graph) {
        this.graph = graph;
        if (grid != null) {
            grid.setWeights(weights);
            grid.update(graph);
        }
    }

    /** Sets where the grid starts. */
    public void add(Point origin) {
        this.origin = origin;
    }

    public Point getOrigin() {
        return origin;
    }

    public Graph getGraph() {
        return graph;
    }

    public WeightFunction getWeights() {
        return weights;
    }
}
