package app.view;

/**
 * A named set of handlers, one of each kind (null where the configuration has none).
 */
final class HandlerConfig {
    final String name;
    et etHandler;
    eM emHandler;
    fk fkHandler;
    zi ziHandler;
    xS xsHandler;
    FG pathCalculator;
    iF ifHandler;
    vw vwHandler;
    R2 r2Handler;
    VU vuHandler;
    fV bendHandler;
    xj xjHandler;
    zD zdHandler;
    Hb hbHandler;
    zT ztHandler;
    vQ vqHandler;

    HandlerConfig(String name) {
        this.name = name;
    }
}
