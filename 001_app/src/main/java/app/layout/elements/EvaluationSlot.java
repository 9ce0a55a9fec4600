package app.layout.elements;

/**
 * The slot of one edge label while its place is worked out: the edge points a LayoutContext
 * gives each edge, one per label of the edge.
 */
public class EvaluationSlot extends EdgePoint {
}
