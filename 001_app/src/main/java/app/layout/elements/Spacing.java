package app.layout.elements;

/**
 * Layout data a label-candidate factory is handed; the factories of the view read none of it.
 */
public interface Spacing {
}
