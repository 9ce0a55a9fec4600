package app.layout.grid;

/**
 * The partition grid of a graph: the columns and rows its nodes are laid out in.
 */
public class PartitionGrid {
}
