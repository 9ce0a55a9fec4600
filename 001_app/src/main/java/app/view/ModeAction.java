/*
 * Action with a caller-given label that switches the editor pane to mode code 0, applied to the
 * target the pane resolves from the triggering event.
 */
package app.view;

class ModeAction extends javax.swing.AbstractAction {
    private final EditorPane owner;

    ModeAction(final EditorPane pane, final String label) {
        super(label);
        this.owner = pane;
    }

    @Override
    public void actionPerformed(final java.awt.event.ActionEvent e) {
        this.owner.switchMode((byte) 0, this.owner.resolveTarget(e));
    }
}
