/*
 * Refreshes the owning editor pane when an event of type code 5 arrives for the graph shown in the
 * pane's view; events of other types or for other graphs are ignored.
 */
package app.view;

class GraphEventHandler implements app.lookup.GraphListener {
    private final EditorPane owner;

    GraphEventHandler(final EditorPane graphEditor) {
        this.owner = graphEditor;
    }

    @Override
    public void onGraphEvent(final app.lookup.GraphEvent e) {
        if (e.getType() == 5 &&
            e.getGraph().equals(EditorPane.viewOf(this.owner).getGraph())) { EditorPane.refresh(this.owner); }
    }
}
