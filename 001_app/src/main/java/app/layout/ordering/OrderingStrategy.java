package app.layout.ordering;

import app.layout.elements.LabelPlacer;
import app.layout.elements.LayoutContext;
import app.lookup.ChainList;

/**
 * Decides where the labels of a layout go: the stage gives the places each label may take, the
 * strategy picks at most one place per label so that the picked places overlap as little as it
 * can manage.
 */
public interface OrderingStrategy {
    /** Balanced: a place is ranked by its own priority plus its overlaps, and shuts out every place it overlaps. */
    void setBalanced(boolean balanced);

    /** Compacted: a place ranks lower the farther it moves its label from where it stands. */
    void setCompacted(boolean compacted);

    void setStage(LabelPlacer stage);

    /**
     * Places the labels of the slots (EdgePoints) of the context; each slot gets the LabelPlacement
     * taken for it as its state, and the taken placements are added to taken.
     */
    void evaluate(LayoutContext context, ChainList taken, ChainList slots);
}
