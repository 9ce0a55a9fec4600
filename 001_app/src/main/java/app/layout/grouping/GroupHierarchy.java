/*
 * Reads the group tree of a positioned graph by casting it to Graph, which throws
 * ClassCastException unless the object also is one.
 */
package app.layout.grouping;

import app.layout.PositionedGraph;
import app.lookup.Graph;

/**
 * The group tree of a positioned graph.
 */
public class GroupHierarchy extends Grouping {
    public GroupHierarchy(PositionedGraph graph) {
        super((Graph) graph);
    }

    public static boolean isGrouped(PositionedGraph graph) {
        return Grouping.isGrouped((Graph) graph);
    }

    public static boolean isFlat(PositionedGraph graph) {
        return !isGrouped(graph);
    }
}
