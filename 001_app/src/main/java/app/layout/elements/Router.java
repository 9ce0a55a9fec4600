package app.layout.elements;

import app.geometry.Offset;
import app.geometry.Result;
import app.lookup.ChainList;

/**
 * Places one edge label: rates its current placement, lists the other placements it may take,
 * and gives the box of a placement.
 */
interface Router {
    Object evaluateStub(Result model, EdgeLayout edge, NodeLayout source, NodeLayout target);

    /** The rating of the current placement; passed back as state to delegateEvaluate. */
    Object calculateResult();

    /** The placements the label may take, as LabelPlacements. */
    ChainList collectRoutes(EdgePoint stop, EdgeLayout edge, NodeLayout source, NodeLayout target);

    Result delegateEvaluate(Offset model, EdgeLayout edge, NodeLayout source, NodeLayout target, Object state);
}
