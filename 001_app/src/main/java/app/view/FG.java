package app.view;

/**
 * The path calculator of a handler configuration: every configuration has one.
 */
public interface FG {
}
