package app.layout.engine.force.util;

import app.lookup.Node;

/**
 * Gives a weight for each node.
 */
public interface WeightFunction {
    double weightOf(Node node);
}
