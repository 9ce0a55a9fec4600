package app.view;

import app.view.hierarchy.HierarchyInfo;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Action;

/**
 * The graph editor: a navigable canvas with edit modes, switched from the tool bar. Mode 0 drags
 * nodes and drops them into groups; mode 1 is the magnifier. It refreshes when its graph changes.
 */
public class EditorPane extends NavigationComponent {
    private final ViewMode[] modes;
    private ViewMode mode;
    private final Map<String, Action> actions = new HashMap<>();

    public EditorPane(VisualGraph graph) {
        super(graph);
        if (HierarchyInfo.of(graph) == null) {
            new HierarchyInfo(graph);
        }
        modes = new ViewMode[] {new GroupingDragMode(view), new MagnifierMode(view)};
        actions.put("Fit", fitAction);
        actions.put("Edit", new ModeAction(this, "Edit"));
        actions.put("Magnify", new CommandAction(this, "Magnify"));
        toolBar.add(actions.get("Edit"));
        toolBar.add(actions.get("Magnify"));
        graph.addGraphListener(new GraphEventHandler(this));
        switchMode((byte) 0, view);
    }

    /** The tool bar's actions by name: "Fit", "Edit" and "Magnify". */
    public Action getAction(String name) {
        return actions.get(name);
    }

    /** The mode now installed: 0 edit, 1 magnifier. */
    public int getMode() {
        return java.util.Arrays.asList(modes).indexOf(mode);
    }

    /** Installs the mode of the code on the target canvas, replacing the one installed. */
    void switchMode(byte code, Object target) {
        if (mode != null) {
            mode.uninstall();
        }
        mode = modes[code];
        mode.install();
        ((GraphCanvas) target).repaint();
    }

    /** The canvas an action event is for: its source when that is a canvas, else this pane's. */
    Object resolveTarget(ActionEvent e) {
        return e != null && e.getSource() instanceof GraphCanvas ? e.getSource() : view;
    }

    static GraphCanvas viewOf(EditorPane pane) {
        return pane.view;
    }

    static void refresh(EditorPane pane) {
        pane.view.updateView();
    }
}
