/*
 * Value pair of a column descriptor key and a row descriptor value, built either from a map entry
 * or from the two parts. Equality needs the same runtime class and null-safe equal keys and
 * values. hashCode combines the same two parts with nulls counted as 0, so equal pairs always hash
 * alike and pairs work as map keys or set members.
 */
package app.layout.force;

import app.layout.grid.ColumnDescriptor;
import app.layout.grid.RowDescriptor;
import java.util.Map;

class NodeFieldPair {
   private final ColumnDescriptor key;
   private final RowDescriptor value;

   /**
    * Reads the entry once, so later changes to the entry do not reach this pair; a null entry
    * fails here.
    */
   NodeFieldPair(Map.Entry<ColumnDescriptor, RowDescriptor> entry) {
      this.key = entry.getKey();
      this.value = entry.getValue();
   }

   NodeFieldPair(ColumnDescriptor key, RowDescriptor value) {
      this.key = key;
      this.value = value;
   }

   public ColumnDescriptor getKey() {
      return this.key;
   }

   public RowDescriptor getValue() {
      return this.value;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         NodeFieldPair pair = (NodeFieldPair) other;
         if (this.key != null) {
            if (!this.key.equals(pair.key)) {
               return false;
            }
         } else if (pair.key != null) {
            return false;
         }

         if (this.value != null) {
            if (!this.value.equals(pair.value)) {
               return false;
            }
         } else if (pair.value != null) {
            return false;
         }

         return true;
      } else {
         return false;
      }
   }

   public int hashCode() {
      byte multiplier = 31;
      int hash = this.key != null ? this.key.hashCode() : 0;
      // For example, key hash 2 and value hash 5 give 2 * 31 + 5 = 67; swapping the parts gives
      // 160, so the order matters.
      hash = hash * multiplier + (this.value != null ? this.value.hashCode() : 0);
      return hash;
   }
}
