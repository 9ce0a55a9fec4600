/*
 * Draws a circular lens over the graph view: the area within radius screen pixels of anchor is
 * repainted through a second canvas at scale times the view zoom, then outlined in black. Calls to
 * paint alternate between re-registering the overlay with the view and actually painting. Around
 * each repaint, collectNodes moves the view's other drawables into pending and off the helper
 * canvas, and drainPending adds them back, so the two calls must stay paired around paintGraph.
 * Content goes either straight into the clipped target or through an offscreen buffer whose pixels
 * outside the circle are made transparent.
 */
package app.view;

import java.awt.GraphicsConfiguration;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Collection;

/**
 * A {@link Drawable} that renders part of the graph at an adjustable scale.
 */
class MagnifierOverlay implements Drawable {
    /**
     * Alpha byte zero, so pixels set to this value are fully transparent.
     */
    private static final int WHITE = 0x00FFFFFF;

    private GraphCanvas viewer;
    /**
     * Starts true, so the first paint call only re-registers.
     */
    private boolean skipNextPaint;
    /**
     * Holds the drawables taken off during a lens repaint; filled by collectNodes and emptied by
     * drainPending.
     */
    app.lookup.ObjectList pending;
    /**
     * Lens magnification on top of the view zoom; at 1.0 paint skips the content and draws only
     * the outline.
     */
    private double scale;
    /**
     * Lens radius in screen pixels; computeBounds divides it by the zoom to get model units.
     */
    private int radius;
    private app.geom.Position anchor;
    private BufferedImage buffer;
    private final MagnifierMode owner;

    MagnifierOverlay(final MagnifierMode graph, final GraphCanvas viewer) {
        this.owner = graph;
        skipNextPaint = true;
        pending = new app.lookup.ObjectList();
        scale = 2.0;
        radius = 100;
        anchor = app.geom.Position.ORIGIN;
        this.viewer = viewer;
    }

    @Override
    public void paint(final java.awt.Graphics2D src) {
        final boolean debugOn = EdgeVisual.debug;
        if (skipNextPaint) {
            // Every other call only re-registers this drawable with the view instead of painting
            owner.view.removeDrawable(this);
            owner.view.addDrawable(this);
            skipNextPaint = false;
        } else {
            skipNextPaint = true;

            // Changes to transform, clip and stroke are made on a copy, which is disposed at the
            // end, so they never reach the caller's graphics.
            final java.awt.Graphics2D target = (java.awt.Graphics2D) src.create();
            final java.awt.geom.Rectangle2D bounds = this.computeBounds();
            final java.awt.geom.Ellipse2D.Double mask = new java.awt.geom.Ellipse2D.Double();
            // The circle inscribed in the square bounds serves as the clip and as the outline.
            mask.setFrame(bounds);

            final double zoom = owner.view.getZoom();

            if (this.scale != 1.0) {
                final Shape oldClip = target.getClip();
                final AffineTransform oldTransform = target.getTransform();
                // The property's presence alone, whatever its value, selects direct painting
                // without the buffer.
                final boolean fastPath = owner.view.getClientProperty
                    ("MagnifierViewMode.noDoubleBuffering") != null;

                if (fastPath) {
                    target.clip(mask);
                    target.translate(bounds.getX(), bounds.getY());
                    paintContent(target);
                } else {
                    target.translate(bounds.getX(), bounds.getY());

                    // Ensure that the buffer used to paint the image is large enough
                    final int dim = 2 * radius;
                    if (this.buffer == null || this.buffer.getWidth() < dim ||
                        this.buffer.getHeight() < dim) {
                        this.buffer = this.createBuffer(target, dim, dim);
                    }

                    /* Paint the image into the buffer and then copy it to the target graphics. */

                    final java.awt.Graphics2D fastG = this.buffer.createGraphics();
                    fastG.addRenderingHints(target.getRenderingHints());
                    // Confines painting to the top-left dim square of a possibly larger reused
                    // buffer.
                    fastG.setClip(0, 0, dim, dim);

                    this.collectNodes();
                    final VisualGraph save = owner.getGraph();
                    viewer.setGraph(save);
                    viewer.setSize(dim, dim);
                    // The buffer is in screen pixels, so the helper zoom is lens scale times view
                    // zoom: scale 2 at zoom 0.5 gives 1.0.
                    viewer.setZoom(this.scale * zoom);
                    viewer.setCenter(this.anchor.x, this.anchor.y);
                    viewer.paintGraph(fastG);
                    // Detaches the helper canvas from the graph before the pending drawables are
                    // restored.
                    save.removeView(viewer);
                    drainPending();

                    fastG.dispose();

                    if (debugOn) {
                        target.clip(mask);
                        target.translate(bounds.getX(), bounds.getY());
                        paintContent(target);
                    } else {
                        // Remove the corners to make them transparent
                        final int squareRadius = radius * radius;

                        // Each column is scanned from the top: pixels outside the circle are
                        // cleared, and at the first inside pixel y jumps to its mirror dim - y;
                        // with radius 100 and x 10, rows 0 to 56 are cleared, row 57 jumps to 143,
                        // and clearing resumes at 144.
                        for (int x = 0; x < dim; x++) {
                            for (int y = 0; y < dim; y++) {
                                if ((x - radius) * (x - radius) + (y - radius) * (y - radius) >
                                    squareRadius) {
                                    this.buffer.setRGB(x, y, WHITE);
                                } else {
                                    // Skip the inside of the circle in this column
                                    y = Math.max(y, dim - y);
                                }
                            }
                        }

                        // At zoom 2 the 200-pixel image then spans 100 units, matching the width
                        // of 2 * radius / zoom that computeBounds gives.
                        target.scale(1.0 / zoom, 1.0 / zoom);
                        target.drawImage(this.buffer, 0, 0, dim, dim, 0, 0, dim, dim, null);
                    }
                }

                // Transform and clip are restored first so the outline is drawn in model units and
                // is not clipped.
                target.setTransform(oldTransform);
                target.setClip(oldClip);
            }

            target.setColor(java.awt.Color.BLACK);
            // Dividing by the zoom keeps the outline about 1.5 pixels wide: at zoom 2 the stroke
            // is 0.75 units.
            target.setStroke(new java.awt.BasicStroke((float) (1.5 * (1.0 / zoom))));
            target.draw(mask);
            target.dispose();
        }
    }

    /**
     * Paints the portion of the model specified by <code>anchor</code> and
     * <code>radius</code> on the given graphics.
     */
    private void paintContent(final java.awt.Graphics2D g) {
        // Here the target already carries the view zoom, so the helper zoom is just scale and its
        // size is in model units; the second setSize adds localMargin to the height, e.g. radius
        // 100 at zoom 2 gives 100 by 110.
        this.collectNodes();
        final VisualGraph save = owner.getGraph();
        viewer.setGraph(save);
        final double localMargin = 20 / owner.view.getZoom();
        viewer.setSize((int) (2 * radius / owner.view.getZoom()),
            (int) (2 * radius / owner.view.getZoom()));
        viewer.setZoom(this.scale);
        viewer.setCenter(this.anchor.x, this.anchor.y);
        viewer.setSize((int) (2 * radius / owner.view.getZoom()),
            (int) (2 * radius / owner.view.getZoom() + localMargin));
        viewer.paintGraph(g);
        save.removeView(viewer);
        drainPending();
    }

    /**
     * Computes the current bounding rectangle of this view in model
     * coordinates.
     */
    public java.awt.geom.Rectangle2D computeBounds() {
        final java.awt.geom.Rectangle2D.Double bounds = new java.awt.geom.Rectangle2D.Double();
        // Radius 100 at zoom 0.5 gives r = 200, a 400-unit square centred on anchor.
        final double r = this.radius / owner.view.getZoom();
        bounds.setFrame(this.anchor.x - r, this.anchor.y - r, 2 * r, 2 * r);
        return bounds;
    }

    /**
     * Removes the view's other drawables from the viewer and remembers them
     * in <code>pending</code>.
     */
    public void collectNodes() {
        final boolean debugOn = EdgeVisual.debug;
        for (final Drawable root : (Collection<Drawable>) owner.view.getDrawables()) {
            // The drawable the mode reports for itself is left in place and never pushed.
            if (root == MagnifierMode.getDrawable(owner)) { continue; }
            pending.push(root);
            viewer.removeDrawable(root);
            if (debugOn) { break; }
        }
    }

    /**
     * Adds all pending drawables back to the viewer.
     */
    public void drainPending() {
        final boolean debugOn = EdgeVisual.debug;
        while (!pending.isEmpty()) {
            final Drawable root = (Drawable) pending.pop();
            viewer.addDrawable(root);
            if (debugOn) { break; }
        }
    }

    @Override
    public java.awt.Rectangle getBounds() {
        final java.awt.Rectangle r = new java.awt.Rectangle();
        // setFrame rounds the model rectangle outward to an integer rectangle that encloses it.
        r.setFrame(this.computeBounds());
        return r;
    }

    public void setAnchor(final app.geom.Position p) {
        this.anchor = p;
    }

    public app.geom.Position getAnchor() {
        return this.anchor;
    }

    public int getRadius() {
        return this.radius;
    }

    /**
     * Takes effect on the next paint; a larger radius makes that paint allocate a bigger buffer.
     */
    public void setRadius(final int r) {
        this.radius = r;
    }

    public double getScale() {
        return this.scale;
    }

    public void setScale(final double s) {
        this.scale = s;
    }

    /**
     * A translucent image lets the cleared corners show what lies beneath; a plain ARGB image is
     * used when the graphics reports no device configuration.
     */
    private BufferedImage createBuffer(final java.awt.Graphics2D g, final int width, final int height) {
        BufferedImage result = null;
        final GraphicsConfiguration gc = g.getDeviceConfiguration();
        if (gc != null) {
            result = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        } else {
            result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        return result;
    }
}
