package app.view;

import javax.swing.event.MouseInputAdapter;

/**
 * An edit mode of a graph canvas: while installed it gets the canvas's mouse events.
 */
abstract class ViewMode extends MouseInputAdapter {
    final GraphCanvas view;

    ViewMode(GraphCanvas view) {
        this.view = view;
    }

    VisualGraph getGraph() {
        return view.getGraph();
    }

    void install() {
        view.addMouseListener(this);
        view.addMouseMotionListener(this);
    }

    void uninstall() {
        view.removeMouseListener(this);
        view.removeMouseMotionListener(this);
    }
}
