package layout.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates maps backed by a hash map, for nodes and edges alike. Numbers read from a key without a
 * value are 0.
 */
public final class NodeMaps {
  private NodeMaps() {
  }

  public static MapAdapter create() {
    return new HashNodeMap();
  }

  private static final class HashNodeMap extends MapAdapter {
    private final Map<Object, Object> values = new HashMap<>();

    public Object get(Object key) {
      return values.get(key);
    }

    public int getInt(Object key) {
      Object value = values.get(key);
      return value == null ? 0 : ((Number) value).intValue();
    }

    public double getDouble(Object key) {
      Object value = values.get(key);
      return value == null ? 0 : ((Number) value).doubleValue();
    }

    public void set(Object key, Object value) {
      values.put(key, value);
    }

    public void setInt(Object key, int value) {
      values.put(key, value);
    }

    public void setDouble(Object key, double value) {
      values.put(key, value);
    }
  }
}
