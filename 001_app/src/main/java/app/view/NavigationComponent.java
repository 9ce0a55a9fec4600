package app.view;

import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A graph canvas with a tool bar; its first button fits the graph to the canvas and back.
 */
public class NavigationComponent extends JPanel {
    final GraphCanvas view;
    final JToolBar toolBar = new JToolBar();
    final FitContentAction fitAction;

    public NavigationComponent(VisualGraph graph) {
        super(new BorderLayout());
        view = new GraphCanvas(graph);
        fitAction = new FitContentAction(this, null);
        JButton fit = toolBar.add(fitAction);
        fit.setText("Fit");
        add(toolBar, BorderLayout.NORTH);
        add(view, BorderLayout.CENTER);
    }

    public GraphCanvas getView() {
        return view;
    }
}
