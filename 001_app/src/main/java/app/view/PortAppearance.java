package app.view;

/**
 * The colours and outline a port is painted with.
 */
public interface PortAppearance {
}
