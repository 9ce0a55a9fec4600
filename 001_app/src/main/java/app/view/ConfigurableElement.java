package app.view;

/**
 * An element whose handlers (bend handler, path calculator, ...) come from a configuration of the
 * HandlerRegistry; the handler types are looked up once and kept here.
 */
public abstract class ConfigurableElement extends Realizer {
    static Class etClass;
    static Class emClass;
    static Class fkClass;
    static Class ziClass;
    static Class xsClass;
    static Class fgClass;
    static Class ifClass;
    static Class vwClass;
    static Class r2Class;
    static Class vuClass;
    static Class fvClass;
    static Class xjClass;
    static Class zdClass;
    static Class hbClass;
    static Class ztClass;
    static Class vqClass;

    private HandlerConfig config;

    static HandlerConfig getConfig(ConfigurableElement e) {
        return e.config;
    }

    static void setConfig(ConfigurableElement e, HandlerConfig config) {
        e.config = config;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /** Called after a new configuration is installed; the element drops what it derived from the old one. */
    public void refresh() {
        setSelected(false);
    }
}
