package app.view;

/**
 * One of the handler kinds a HandlerRegistry configuration holds for an element.
 */
public interface vw {
}
