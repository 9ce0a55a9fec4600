package app.layout.force;

/**
 * A force layout being configured: its forces, the callbacks run once at the start and those run
 * at each step, and its settings.
 */
public interface LayoutConfiguration extends LayoutDriver {
    void setAnimated(boolean animated);

    void addForce(ForceFunction2 force);

    void addInitializer(GroupCallback initializer);

    void addGroupCallback(GroupCallback callback);

    void addParameter(ParameterRange parameter);

    /** The stage that wraps each run of the layout. */
    void setLayoutStage(app.layout.elements.LayoutStage stage);

    void addFeature(LayoutFeature feature);

    boolean hasFeature(Class<? extends LayoutFeature> type);
}
