package app.view;

/**
 * A port look that can show selection.
 */
public interface PortSelectable {
}
