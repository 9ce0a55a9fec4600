/*
 * Moves node bounds a limited step toward the positions the layouter computed and reports the
 * largest step taken. When the graph is a DerivedGraph, it reads the nodes and bounds of the
 * original graph and layout; otherwise it uses the graph itself. Elements without a layout node
 * are skipped. Callers can repeat pushApart until the returned step is small.
 */
package app.layout.force;

import app.lookup.Graph;
import app.layout.DerivedGraph;
import app.layout.LayoutSource;
import app.layout.NodeBounds;
import app.layout.PositionedGraph;

import java.util.Iterator;

public class DistancePushLayouter extends LayouterBase {
    public DistancePushLayouter(Layouter layouter, PositionedGraph graph) {
        super(layouter, graph);
    }

    public double pushApart(double maxStep, double ratio) {
        int flag = Feature.OPTIMIZATION_DISABLE_CACHING_WITH_RULE;
        Iterator iterator;
        LayoutSource source;
        // A derived graph is mapped back, so the bounds that move are the original layout's
        // bounds.
        if (this.graph instanceof DerivedGraph) {
            Graph originalGraph = ((DerivedGraph) this.graph).getOriginalGraph();
            source = ((DerivedGraph) this.graph).getOriginalLayout();
            iterator = originalGraph.nodeObjects();
            if (flag != 0) {
                iterator = this.graph.nodeObjects();
                source = this.graph;
            }
        } else {
            iterator = this.graph.nodeObjects();
            source = this.graph;
        }

        double largestStep = 0.0;

        while (iterator.hasNext()) {
            Object element = iterator.next();
            LayoutNode layoutNode = this.layouter.getLayoutNode(element);
            if (layoutNode == null) {
                continue;
            }

            NodeBounds bounds = source.getNodeBounds(element);
            double centerX = bounds.getX() + bounds.getWidth() / 2.0;
            double centerY = bounds.getY() + bounds.getHeight() / 2.0;
            double targetX = layoutNode.getX();
            double targetY = layoutNode.getY();
            double dx = targetX - centerX;
            double dy = targetY - centerY;
            double distance = Math.sqrt(dx * dx + dy * dy);
            // Nodes within 1.5 of their target stay put, which also ends endless tiny corrections;
            // a NaN distance fails the test as well and is skipped.
            if (!(distance > 1.5)) {
                continue;
            }

            // move towards the target, but at most maxStep
            double step = Math.min(maxStep, distance * ratio);
            largestStep = Math.max(largestStep, step);
            // For example, center (0, 0), target (30, 40), ratio 0.2 and maxStep 20 give distance
            // 50 and step 10, so the new center is (6, 8); the half sizes are subtracted to turn
            // that center into the bounds' location.
            bounds.setLocation(centerX + step * dx / distance - bounds.getWidth() / 2.0, centerY + step * dy / distance - bounds.getHeight() / 2.0);
            if (flag != 0) {
                break;
            }
        }

        return largestStep;
    }
}
