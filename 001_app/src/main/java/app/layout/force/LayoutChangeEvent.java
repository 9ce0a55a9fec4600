package app.layout.force;

import java.util.EventObject;

/**
 * Tells that the layout of its source changed.
 */
public class LayoutChangeEvent extends EventObject {
    public LayoutChangeEvent(Object source) {
        super(source);
    }
}
