package app.layout.force;

import java.util.EventListener;

/**
 * Specifies a listener interface for receiving {@link LayoutChangeEvent}s.
 */
public interface LayoutListener extends EventListener
{

  /**
   * Called with a layout change event.
   *
   * @param e the LayoutChangeEvent
   */
  void onLayoutChanged(LayoutChangeEvent e);

}
