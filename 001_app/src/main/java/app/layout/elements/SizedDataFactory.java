package app.layout.elements;

import app.geom.Box;
import app.geom.Region;
import app.lookup.ObjectList;

/**
 * Makes the layout data of an element given by its size only.
 */
public interface SizedDataFactory {
    Object createSized(Box origin, Spacing size);

    Box extractSized(Region r, Spacing size, Object data);

    ObjectList createSizedBuffer(SizedSource source, Spacing size);
}
