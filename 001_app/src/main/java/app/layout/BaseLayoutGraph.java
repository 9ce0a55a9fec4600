package app.layout;

/**
 * The graph a layout runs on; app.lookup.Graph is the one implementation.
 */
public interface BaseLayoutGraph extends PositionedGraph {
}
