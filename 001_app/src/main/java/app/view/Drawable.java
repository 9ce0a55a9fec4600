package app.view;

/**
 * Something a graph canvas paints over the graph, in model coordinates.
 */
public interface Drawable {
    void paint(java.awt.Graphics2D g);

    java.awt.Rectangle getBounds();
}
