package app.layout.elements;

import app.lookup.ChainList;
import app.lookup.Edge;

/**
 * The stage of an ordering strategy that gives the places a label may take: the placements its
 * slot's router lists for the edge the slot belongs to.
 */
public class LabelPlacer {
    /** The LabelPlacements of the slot, as its router lists them on the context's geometry. */
    public ChainList placeLabels(LayoutContext context, EdgePoint slot) {
        Edge edge = context.getPointOwner(slot);
        return slot.getEvaluator().collectRoutes(slot, context.getLayoutOfEdge(edge),
            context.getLayoutOfNode(edge.getSource()), context.getLayoutOfNode(edge.getTarget()));
    }
}
