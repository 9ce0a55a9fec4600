package app.view;

/**
 * The style provider a port painter is configured with.
 */
public interface D {
}
