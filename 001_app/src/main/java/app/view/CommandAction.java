/*
 * Swing action named by key that calls switchMode with mode 1 on its EditorPane, for the target
 * resolved from the event.
 */
package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {
  CommandAction(final EditorPane owner, String key) {
    super(key);
    outer = owner;
  }

  public void actionPerformed(ActionEvent event) {
    outer.switchMode((byte) 1, outer.resolveTarget(event));
  }

  private final EditorPane outer;
}
