package app.view;

/**
 * The path calculator of the default configuration.
 */
public class DefaultPathCalculator implements FG {
}
