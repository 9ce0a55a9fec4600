package app.lookup;

/**
 * A list of edges, in the order they were added.
 */
public class EdgeList extends java.util.ArrayList<Edge> {
}
