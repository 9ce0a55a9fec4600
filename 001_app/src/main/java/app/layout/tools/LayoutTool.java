package app.layout.tools;

import app.lookup.Graph;
import app.lookup.Node;

/**
 * Moves whole layouts.
 */
public final class LayoutTool {
    private LayoutTool() {
    }

    /**
     * Moves the nodes so that their bounding box lies centred in the rectangle; if it is larger,
     * the distances between the node centres shrink until it fits (sizes stay).
     */
    public static void fitIntoRectangle(Graph graph, double x, double y, double w, double h) {
        Node[] nodes = graph.getNodeArray();
        if (nodes.length == 0) {
            return;
        }
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxW = 0;
        double maxH = 0;
        for (Node n : nodes) {
            minX = Math.min(minX, graph.getCenterX(n));
            maxX = Math.max(maxX, graph.getCenterX(n));
            minY = Math.min(minY, graph.getCenterY(n));
            maxY = Math.max(maxY, graph.getCenterY(n));
            maxW = Math.max(maxW, graph.getWidth(n));
            maxH = Math.max(maxH, graph.getHeight(n));
        }
        double sx = maxX > minX ? Math.max(0, Math.min(1, (w - maxW) / (maxX - minX))) : 1;
        double sy = maxY > minY ? Math.max(0, Math.min(1, (h - maxH) / (maxY - minY))) : 1;
        double cx = (minX + maxX) / 2;
        double cy = (minY + maxY) / 2;
        for (Node n : nodes) {
            graph.setCenter(n, x + w / 2 + (graph.getCenterX(n) - cx) * sx, y + h / 2 + (graph.getCenterY(n) - cy) * sy);
        }
    }
}
