package app.view;

/**
 * The style provider a port painter is configured with when its handler map has none.
 */
public class DefaultStyleProvider implements D {
}
