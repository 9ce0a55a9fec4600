package app.view;

/**
 * The bend handler of a handler configuration: every configuration has one.
 */
public interface fV {
}
