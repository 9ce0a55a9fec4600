/*
 * Layout data factory whose every datum is a BoxPair holding the same box in both slots. The
 * create methods ignore shape, spacing and margin; the extract methods cast the datum back to
 * BoxPair and build a new box from its first entry; both buffer methods return a fresh empty
 * ObjectList. The private constructor limits instance creation to code inside this class.
 */
package app.view;

final class ScalarPairFactory implements app.layout.elements.LayoutDataFactory, app.layout.elements.SizedDataFactory {
    private ScalarPairFactory() {}

    @Override
    public Object createInitial(final app.geom.Box origin, final app.layout.elements.ShapeInfo shape, final app.layout.elements.Spacing spacing, final app.layout.elements.Spacing margin) {
        return new BoxPair(origin, origin);
    }

    @Override
    public Object createZero() {
        // A zero-sized box at the origin fills both slots.
        final app.geom.Box origin = new app.geom.Box(0.0, 0.0, 0.0, 0.0);
        return new BoxPair(origin, origin);
    }

    @Override
    public app.geom.Box extractPoint(final app.geom.Region r, final app.layout.elements.ShapeInfo shape, final app.layout.elements.Spacing spacing, final app.layout.elements.Spacing margin, final Object data) {
        // data must be a BoxPair: any other object throws ClassCastException, and null throws
        // NullPointerException.
        return new app.geom.Box(((BoxPair) data).first);
    }

    @Override
    public app.lookup.ObjectList createBuffer(final app.layout.elements.LayoutSource source, final app.layout.elements.ShapeInfo shape, final app.layout.elements.Spacing spacing, final app.layout.elements.Spacing margin) {
        return new app.lookup.ObjectList();
    }

    @Override
    public Object createSized(final app.geom.Box origin, final app.layout.elements.Spacing size) {
        return new BoxPair(origin, origin);
    }

    @Override
    public app.geom.Box extractSized(final app.geom.Region r, final app.layout.elements.Spacing size, final Object data) {
        return new app.geom.Box(((BoxPair) data).first);
    }

    @Override
    public app.lookup.ObjectList createSizedBuffer(final app.layout.elements.SizedSource source, final app.layout.elements.Spacing size) {
        return new app.lookup.ObjectList();
    }
}
