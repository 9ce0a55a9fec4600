/*
 * Map adapter whose getInt gives 0 for every key, constructible only inside the class.
 */
package layout.tree.order;

import layout.util.MapAdapter;

final class ZeroMap extends MapAdapter {
  private ZeroMap() {
  }

  public int getInt(Object key) {
    return 0;
  }
}
