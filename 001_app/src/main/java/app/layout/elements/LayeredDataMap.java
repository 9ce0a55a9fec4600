/*
 * Overlays a local map on whatever data provider the graph held under a key when this object was
 * made: writes go only to the local map, while reads prefer local values and fall back to the
 * inherited provider.
 */
package app.layout.elements;

import app.lookup.DataMap;
import app.lookup.DataProvider;
import app.lookup.Graph;
import app.util.DataProviderAdapter;

/**
 * Allows fallback settings for two maps.
 */
class LayeredDataMap extends DataProviderAdapter {
   
   private Graph graph;
   private DataProvider inherited;
   private DataMap localMap;
   
   private Object key;
   
   LayeredDataMap(Graph g, Object key) {
      this.graph = g;
      this.key = key;
      this.inherited = g.getDataProvider(key);
      this.localMap = g.createMap();
   }
   
   /**
    * Disposes the local map, then sets the graph's provider under the key back to the inherited
    * one, or removes the key if none was inherited.
    */
   void commit() {
      graph.disposeMap(localMap);
      if(inherited != null) {
         graph.addDataProvider(key, inherited);
      }
      else {
         graph.removeDataProvider(key);
      }
   }
   
   public Object get(Object obj) {
      if(inherited != null) {
         Object o = localMap.get(obj);
         return o != null ? o : inherited.get(obj);
      }
      return localMap.get(obj);
   }
   
   public boolean getBool(Object obj) {
      if(inherited != null) {
         // Presence is tested with get, so a local entry counts only if its object value is
         // non-null.
         Object o = localMap.get(obj);
         return o != null ? localMap.getBool(obj) : inherited.getBool(obj);
      }
      return localMap.getBool(obj);
   }   

   public void put(Object obj, Object value) {
      localMap.put(obj, value);
   }
   
   public void putBool(Object obj, boolean value) {
      localMap.putBool(obj, value);
   }
}
