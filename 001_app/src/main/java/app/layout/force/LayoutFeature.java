package app.layout.force;

/**
 * A part of a force layout's configuration that can require other parts.
 */
public abstract class LayoutFeature {
    public void configure(LayoutConfiguration result) {
        result.addFeature(this);
    }

    /** Configures a feature of the given type too, unless the configuration has one already. */
    protected void requireFeature(LayoutConfiguration result, Class<? extends LayoutFeature> type) {
        if (result.hasFeature(type)) {
            return;
        }
        try {
            type.getDeclaredConstructor().newInstance().configure(result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create required feature " + type.getName(), e);
        }
    }
}
