/*
 * Writable per-node values; reads come through the inherited provider methods.
 */
package layout.base;

/**
 * Values kept per node.
 */
public interface NodeMap extends DataProvider {
  void set(Object key, Object value);

  void setInt(Object key, int value);

  void setDouble(Object key, double value);
}
