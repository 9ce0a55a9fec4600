/*
 * Updates the row layout's model and then repaints its component, so the repaint shows the updated
 * layout.
 */
package app.view;

class RepaintTask implements Runnable {
    private final RowLayoutSupport owner;

    RepaintTask(final RowLayoutSupport rowLayout) {
        this.owner = rowLayout;
    }

    @Override
    public void run() {
        RowLayoutSupport.modelOf(this.owner).update();
        RowLayoutSupport.componentOf(this.owner).repaint();
    }
}
