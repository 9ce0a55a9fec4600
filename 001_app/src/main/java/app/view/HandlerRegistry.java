/*
 * Keeps named HandlerConfig objects in a HashMap, each holding one handler per Class key. register
 * builds a config from a Class-keyed map and stores it under a name, getHandler reads one handler
 * back by name and Class, install puts a stored config onto a ConfigurableElement, and unregister
 * drops the name. Each Class key is loaded on first use and cached in a static field of
 * ConfigurableElement, so all lookups compare the same Class objects. A separate default config is
 * kept outside the map.
 */
package app.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HandlerRegistry {

  /**
   * This constructor is private, so outside code reaches it only through the RegistryToken
   * constructor. The default config holds only a DefaultBendHandler and a DefaultPathCalculator.
   * names is a read-only live view of the map's keys, so later register and unregister calls show
   * through it.
   */
  private HandlerRegistry() {
    this.defaultConfig = new HandlerConfig("DEFAULT");
    defaultConfig.bendHandler = new DefaultBendHandler();
    defaultConfig.pathCalculator = new DefaultPathCalculator();
    handlers = new HashMap();
    names = Collections.unmodifiableSet(handlers.keySet());
  }

  /**
   * Builds a new HashMap with fresh handler objects on each call, holding just the two entries
   * register insists on, under the fV and FG keys. So register(name, getDefaultHandlers())
   * succeeds and leaves the other fourteen handlers null.
   */
  public Map getDefaultHandlers() {
    Map defaults = new HashMap();
    // The ternary loads the Class once and caches it in the static field; getHandler's identity
    // tests compare against that cached object.
    defaults.put(ConfigurableElement.fvClass == null ? (ConfigurableElement.fvClass = ConfigurableElement.loadClass("app.view.fV")) : ConfigurableElement.fvClass, new DefaultBendHandler());
    defaults.put(ConfigurableElement.fgClass == null ? (ConfigurableElement.fgClass = ConfigurableElement.loadClass("app.view.FG")) : ConfigurableElement.fgClass, new DefaultPathCalculator());
    return defaults;
  }

  /**
   * Reads each of the sixteen handlers from the map by its Class key and casts it. A missing key
   * leaves that handler null, while a value of the wrong type fails the cast with
   * ClassCastException before anything is stored.
   */
  public void register(String name, Map map) {
    HandlerConfig config = new HandlerConfig(name);
    config.etHandler = (et) map.get(ConfigurableElement.etClass == null ? (ConfigurableElement.etClass = ConfigurableElement.loadClass("app.view.et")) : ConfigurableElement.etClass);
    config.emHandler = (eM) map.get(ConfigurableElement.emClass == null ? (ConfigurableElement.emClass = ConfigurableElement.loadClass("app.view.eM")) : ConfigurableElement.emClass);
    config.fkHandler = (fk) map.get(ConfigurableElement.fkClass == null ? (ConfigurableElement.fkClass = ConfigurableElement.loadClass("app.view.fk")) : ConfigurableElement.fkClass);
    config.ziHandler = (zi) map.get(ConfigurableElement.ziClass == null ? (ConfigurableElement.ziClass = ConfigurableElement.loadClass("app.view.zi")) : ConfigurableElement.ziClass);
    config.xsHandler = (xS) map.get(ConfigurableElement.xsClass == null ? (ConfigurableElement.xsClass = ConfigurableElement.loadClass("app.view.xS")) : ConfigurableElement.xsClass);
    config.pathCalculator = (FG) map.get(ConfigurableElement.fgClass == null ? (ConfigurableElement.fgClass = ConfigurableElement.loadClass("app.view.FG")) : ConfigurableElement.fgClass);
    config.ifHandler = (iF) map.get(ConfigurableElement.ifClass == null ? (ConfigurableElement.ifClass = ConfigurableElement.loadClass("app.view.iF")) : ConfigurableElement.ifClass);
    config.vwHandler = (vw) map.get(ConfigurableElement.vwClass == null ? (ConfigurableElement.vwClass = ConfigurableElement.loadClass("app.view.vw")) : ConfigurableElement.vwClass);
    config.r2Handler = (R2) map.get(ConfigurableElement.r2Class == null ? (ConfigurableElement.r2Class = ConfigurableElement.loadClass("app.view.R2")) : ConfigurableElement.r2Class);
    config.vuHandler = (VU) map.get(ConfigurableElement.vuClass == null ? (ConfigurableElement.vuClass = ConfigurableElement.loadClass("app.view.VU")) : ConfigurableElement.vuClass);
    config.bendHandler = (fV) map.get(ConfigurableElement.fvClass == null ? (ConfigurableElement.fvClass = ConfigurableElement.loadClass("app.view.fV")) : ConfigurableElement.fvClass);
    config.xjHandler = (xj) map.get(ConfigurableElement.xjClass == null ? (ConfigurableElement.xjClass = ConfigurableElement.loadClass("app.view.xj")) : ConfigurableElement.xjClass);
    config.zdHandler = (zD) map.get(ConfigurableElement.zdClass == null ? (ConfigurableElement.zdClass = ConfigurableElement.loadClass("app.view.zD")) : ConfigurableElement.zdClass);
    config.hbHandler = (Hb) map.get(ConfigurableElement.hbClass == null ? (ConfigurableElement.hbClass = ConfigurableElement.loadClass("app.view.Hb")) : ConfigurableElement.hbClass);
    config.ztHandler = (zT) map.get(ConfigurableElement.ztClass == null ? (ConfigurableElement.ztClass = ConfigurableElement.loadClass("app.view.zT")) : ConfigurableElement.ztClass);
    config.vqHandler = (vQ) map.get(ConfigurableElement.vqClass == null ? (ConfigurableElement.vqClass = ConfigurableElement.loadClass("app.view.vQ")) : ConfigurableElement.vqClass);
    // The check runs after all reads, FG first, so a map missing both entries fails with the
    // PathCalculator message. Either failure leaves any config already stored under this name in
    // place.
    if (config.pathCalculator == null) {
      throw new IllegalArgumentException("Need PathCalculator instance!");
    } else if (config.bendHandler == null) {
      throw new IllegalArgumentException("Need BendHandler instance!");
    }
    // Replaces any config stored under the same name; targets it was installed on earlier are not
    // changed here.
    handlers.put(name, config);
  }

  /**
   * Returns null for an unknown name, for a type outside the sixteen keys, or when the registered
   * map had no entry for that key. Matching is by identity, so a subclass or interface Class of a
   * key also gets null.
   */
  public Object getHandler(String name, Class type) {
    HandlerConfig config = (HandlerConfig) handlers.get(name);
    if (config == null) {
      return null;
    } else if (type == (ConfigurableElement.etClass == null ? (ConfigurableElement.etClass = ConfigurableElement.loadClass("app.view.et")) : ConfigurableElement.etClass)) {
      return config.etHandler;
    } else if (type == (ConfigurableElement.emClass == null ? (ConfigurableElement.emClass = ConfigurableElement.loadClass("app.view.eM")) : ConfigurableElement.emClass)) {
      return config.emHandler;
    } else if (type == (ConfigurableElement.fkClass == null ? (ConfigurableElement.fkClass = ConfigurableElement.loadClass("app.view.fk")) : ConfigurableElement.fkClass)) {
      return config.fkHandler;
    } else if (type == (ConfigurableElement.ziClass == null ? (ConfigurableElement.ziClass = ConfigurableElement.loadClass("app.view.zi")) : ConfigurableElement.ziClass)) {
      return config.ziHandler;
    } else if (type == (ConfigurableElement.xsClass == null ? (ConfigurableElement.xsClass = ConfigurableElement.loadClass("app.view.xS")) : ConfigurableElement.xsClass)) {
      return config.xsHandler;
    } else if (type == (ConfigurableElement.fgClass == null ? (ConfigurableElement.fgClass = ConfigurableElement.loadClass("app.view.FG")) : ConfigurableElement.fgClass)) {
      return config.pathCalculator;
    } else if (type == (ConfigurableElement.ifClass == null ? (ConfigurableElement.ifClass = ConfigurableElement.loadClass("app.view.iF")) : ConfigurableElement.ifClass)) {
      return config.ifHandler;
    } else if (type == (ConfigurableElement.vwClass == null ? (ConfigurableElement.vwClass = ConfigurableElement.loadClass("app.view.vw")) : ConfigurableElement.vwClass)) {
      return config.vwHandler;
    } else if (type == (ConfigurableElement.r2Class == null ? (ConfigurableElement.r2Class = ConfigurableElement.loadClass("app.view.R2")) : ConfigurableElement.r2Class)) {
      return config.r2Handler;
    } else if (type == (ConfigurableElement.vuClass == null ? (ConfigurableElement.vuClass = ConfigurableElement.loadClass("app.view.VU")) : ConfigurableElement.vuClass)) {
      return config.vuHandler;
    } else if (type == (ConfigurableElement.fvClass == null ? (ConfigurableElement.fvClass = ConfigurableElement.loadClass("app.view.fV")) : ConfigurableElement.fvClass)) {
      return config.bendHandler;
    } else if (type == (ConfigurableElement.xjClass == null ? (ConfigurableElement.xjClass = ConfigurableElement.loadClass("app.view.xj")) : ConfigurableElement.xjClass)) {
      return config.xjHandler;
    } else if (type == (ConfigurableElement.zdClass == null ? (ConfigurableElement.zdClass = ConfigurableElement.loadClass("app.view.zD")) : ConfigurableElement.zdClass)) {
      return config.zdHandler;
    } else if (type == (ConfigurableElement.hbClass == null ? (ConfigurableElement.hbClass = ConfigurableElement.loadClass("app.view.Hb")) : ConfigurableElement.hbClass)) {
      return config.hbHandler;
    } else if (type == (ConfigurableElement.ztClass == null ? (ConfigurableElement.ztClass = ConfigurableElement.loadClass("app.view.zT")) : ConfigurableElement.ztClass)) {
      return config.ztHandler;
    } else if (type == (ConfigurableElement.vqClass == null ? (ConfigurableElement.vqClass = ConfigurableElement.loadClass("app.view.vQ")) : ConfigurableElement.vqClass)) {
      return config.vqHandler;
    }
    return null;
  }

  /**
   * The default config is never put into handlers, so getHandler("DEFAULT", ...) finds a config
   * only if one was registered under that name.
   */
  HandlerConfig getDefaultConfig() {
    return defaultConfig;
  }

  /**
   * A name with no registered config throws IllegalArgumentException. If the target already
   * carries this very config, the method returns before onInstall and refresh can run again.
   * Otherwise the config is set first, then its Hb handler, if any, gets the target, and the
   * target is refreshed last.
   */
  public void install(ConfigurableElement target, String name) {
    HandlerConfig config = (HandlerConfig) handlers.get(name);
    if (config != null) {
      if (ConfigurableElement.getConfig(target) == config) {
        return;
      }
      ConfigurableElement.setConfig(target, config);
      if (ConfigurableElement.getConfig(target).hbHandler != null) {
        ConfigurableElement.getConfig(target).hbHandler.onInstall(target);
      }
      target.refresh();
      if (!Realizer.flowFlag) {
        return;
      }
    }
    throw new IllegalArgumentException();
  }

  public Set getNames() {
    return names;
  }

  /**
   * Removing an unknown name does nothing, and elements the config was installed on are not
   * touched.
   */
  public void unregister(String name) {
    handlers.remove(name);
  }

  private final HandlerConfig defaultConfig;
  /**
   * Package-visible, so other app.view classes can reach the map directly.
   */
  Map handlers;
  Set names;

  HandlerRegistry(RegistryToken token) {
    this();
  }
}
