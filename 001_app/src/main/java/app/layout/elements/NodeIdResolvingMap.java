package app.layout.elements;

import app.geom.GeometricValue;
import app.lookup.DataProvider;
import app.util.DataProviderAdapter;

/**
 * Passes geometric values of the wrapped map through the owner's conversion;
 * other values are returned unchanged.
 */
class NodeIdResolvingMap extends DataProviderAdapter {
   
   private final OrientationHandler owner;

   /**
    * Creates a new NodeIdResolvingMap.
    */
   NodeIdResolvingMap (OrientationHandler owner, DataProvider idMap) {
      this.owner = owner;
      this.idMap = idMap;
   }

   /**
    * Only geometric values go through the owner's conversion. Null and all other values are
    * returned as stored.
    */
   public Object get(Object key) {
      Object value = idMap.get(key);
      return value instanceof GeometricValue ? owner.convert((GeometricValue) value) : value;
   }

   DataProvider idMap;
}
