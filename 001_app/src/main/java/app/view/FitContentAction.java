/*
 * Toggles the view between fitting all content and returning to the zoom and view point that were
 * current before the fit. It listens to the canvas component, and any zoom, view point or bounds
 * change it did not cause itself drops the saved view, so the next click fits again instead of
 * jumping back. actionPerformed sets ignoreChanges around its own view calls so that those calls
 * do not clear the state it has just saved.
 */
package app.view;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class FitContentAction extends AbstractAction implements PropertyChangeListener {
    /**
     * True only while savedZoom and savedViewPoint hold a view that the next click should restore.
     */
    private boolean viewSaved;
    private double savedZoom;
    private Point2D savedViewPoint;
    private boolean ignoreChanges;
    private boolean animateFit;
    private final NavigationComponent owner;

    public FitContentAction(final NavigationComponent graphComponent, final Icon icon) {
        this.owner = graphComponent;

        if (icon != null) {
            this.putValue("SmallIcon", icon);
        }

        this.putValue("ShortDescription", "Toggle Fit Content");
        // Registering on the canvas component lets view changes made elsewhere reach
        // propertyChange.
        graphComponent.view.getCanvasComponent()
                .addPropertyChangeListener(this);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Disable property change listener
        this.ignoreChanges = true;
        final Object animateProp =
                this.owner.getClientProperty("NavigationComponent.AnimateFitContent");
        // The property may be any object: its string form equal to "true" in any case turns
        // animation on, any other value turns it off, and an absent property keeps the previous
        // setting.
        if (animateProp != null) this.animateFit = "True".equalsIgnoreCase(String.valueOf(animateProp));

        // A saved view exists: restore it and clear viewSaved; in the normal path the method
        // returns here, so clicks alternate between fit and restore.
        if (this.viewSaved) {
            this.owner.view.zoomTo(this.savedZoom,
                    new Point2D.Double(this.savedViewPoint.getX(), this.savedViewPoint
                            .getY()), this.animateFit);
            this.viewSaved = false;
            this.owner.view.updateView();

            if (!EdgeVisual.debug) {
                this.ignoreChanges = false;
                return;
            }
        }

        this.viewSaved = true;
        // The current zoom and view point are captured before fitContent changes them.
        this.savedZoom = this.owner.view.getZoom();
        this.savedViewPoint = this.owner.view.getViewPoint();
        this.owner.view.fitContent(this.animateFit);
        this.owner.view.updateView();
        this.ignoreChanges = false;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        // Only these three property names matter; changes fired while ignoreChanges is set keep
        // the saved view.
        if (("Zoom".equals(event.getPropertyName()) ||
                "ViewPoint".equals(event.getPropertyName()) || "Bounds".equals(event.getPropertyName())) &&
                !this.ignoreChanges) {
            this.viewSaved = false;
        }
    }
}
