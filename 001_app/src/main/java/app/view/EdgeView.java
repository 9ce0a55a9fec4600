package app.view;

/**
 * The view of an edge.
 */
class EdgeView extends ElementView {
    EdgeView(Realizer edge, OutlineStyle appearance) {
        super(edge, appearance);
    }
}
