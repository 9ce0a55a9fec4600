package layout.base;

/**
 * Read access to values kept per graph item (node, edge or any key).
 */
public interface DataProvider {
  Object get(Object key);

  int getInt(Object key);

  double getDouble(Object key);
}
