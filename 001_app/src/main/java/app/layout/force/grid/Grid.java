package app.layout.force.grid;

import app.layout.engine.force.util.WeightFunction;
import app.lookup.Graph;
import app.lookup.Node;

/**
 * The node grid of a layout: cells of the grid spacing, starting at the origin (or at the nodes'
 * top-left if there is none), each holding the nodes whose centres lie in it.
 */
public class Grid extends CellGrid {
    private final Point origin;
    private WeightFunction weights;

    public Grid(double spacing, Point origin) {
        super(spacing);
        this.origin = origin;
    }

    public void setWeights(WeightFunction weights) {
        this.weights = weights;
    }

    public void reset() {
        allocate(0, 0, 1, 1);
    }

    /** Puts every node of the graph into the cell of its centre. */
    public void update(Graph graph) {
        double minX = origin != null ? origin.getX() : Double.MAX_VALUE;
        double minY = origin != null ? origin.getY() : Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        Node[] nodes = graph.getNodeArray();
        for (Node n : nodes) {
            minX = Math.min(minX, graph.getCenterX(n));
            minY = Math.min(minY, graph.getCenterY(n));
            maxX = Math.max(maxX, graph.getCenterX(n));
            maxY = Math.max(maxY, graph.getCenterY(n));
        }
        if (nodes.length == 0) {
            reset();
            return;
        }
        int rows = (int) Math.floor((maxY - minY) / cellSize) + 1;
        int columns = (int) Math.floor((maxX - minX) / cellSize) + 1;
        allocate(minX, minY, rows, columns);
        for (Node n : nodes) {
            double x = graph.getCenterX(n);
            double y = graph.getCenterY(n);
            ((WeightedCell) cellAt(x, y)).add(n, x, y, weights == null ? 0 : weights.weightOf(n));
        }
    }
}
