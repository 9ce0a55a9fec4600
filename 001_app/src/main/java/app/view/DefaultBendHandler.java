package app.view;

/**
 * The bend handler of the default configuration.
 */
public class DefaultBendHandler implements fV {
}
