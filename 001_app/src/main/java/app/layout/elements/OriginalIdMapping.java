package app.layout.elements;

import app.lookup.DataProvider;
import app.util.DataProviderAdapter;

/**
 * Maps nodes to the values of the original id map and falls back to the
 * node itself if no id is registered for it.
 */
class OriginalIdMapping extends DataProviderAdapter {
   
   private final DataProvider originalIdMap;
   private final NodeIdMapper owner;

   /**
    * Creates a new OriginalIdMapping.
    */
   OriginalIdMapping(NodeIdMapper owner, DataProvider originalIdMap) {
      this.owner = owner;
      this.originalIdMap = originalIdMap;
   }

   /**
    * A node with no registered id maps to itself, so a non-null node never yields null.
    */
   public Object get(Object originalNode) {
      Object id = originalIdMap.get(originalNode);
      return id == null ? originalNode : id;
   }

}
