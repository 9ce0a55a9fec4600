package layout.util;

import layout.base.EdgeMap;
import layout.base.NodeMap;

/**
 * Base for maps that serve nodes and edges alike: every access is refused until a subclass
 * overrides it.
 */
public abstract class MapAdapter implements NodeMap, EdgeMap {

  public Object get(Object key) {
    throw new UnsupportedOperationException();
  }

  public int getInt(Object key) {
    throw new UnsupportedOperationException();
  }

  public double getDouble(Object key) {
    throw new UnsupportedOperationException();
  }

  public void set(Object key, Object value) {
    throw new UnsupportedOperationException();
  }

  public void setInt(Object key, int value) {
    throw new UnsupportedOperationException();
  }

  public void setDouble(Object key, double value) {
    throw new UnsupportedOperationException();
  }
}
