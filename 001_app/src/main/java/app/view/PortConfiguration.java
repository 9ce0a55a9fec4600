package app.view;

/**
 * How a port is hit-tested and painted.
 */
public interface PortConfiguration {
}
