package app.view;

/**
 * A port look's painter.
 */
public interface Vf {
}
