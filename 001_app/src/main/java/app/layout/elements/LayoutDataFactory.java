package app.layout.elements;

import app.geom.Box;
import app.geom.Region;
import app.lookup.ObjectList;

/**
 * Makes the layout data of a shaped element: its initial and zero data, the box read back from it,
 * and a buffer for candidates.
 */
public interface LayoutDataFactory {
    Object createInitial(Box origin, ShapeInfo shape, Spacing spacing, Spacing margin);

    Object createZero();

    Box extractPoint(Region r, ShapeInfo shape, Spacing spacing, Spacing margin, Object data);

    ObjectList createBuffer(LayoutSource source, ShapeInfo shape, Spacing spacing, Spacing margin);
}
