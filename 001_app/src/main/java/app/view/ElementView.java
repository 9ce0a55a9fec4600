package app.view;

/**
 * A view of one graph element, made from its realizer and that realizer's appearance.
 */
class ElementView {
    final Realizer element;
    final OutlineStyle appearance;

    ElementView(Realizer element, OutlineStyle appearance) {
        this.element = element;
        this.appearance = appearance;
    }
}
