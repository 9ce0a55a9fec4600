/*
 * Rendering hint key that accepts only RenderingFlag instances as values.
 */
package app.view;

import java.awt.RenderingHints;

final class FlagHintKey extends RenderingHints.Key {
  FlagHintKey() {
    super(443556);
  }

  public final boolean isCompatibleValue(Object o) {
    return o instanceof RenderingFlag;
  }
}
