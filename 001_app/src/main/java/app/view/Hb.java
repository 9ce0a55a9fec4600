package app.view;

/**
 * The install hook of a handler configuration: told when the configuration is installed on an element.
 */
public interface Hb {
    void onInstall(ConfigurableElement target);
}
