/*
 * Finds the copy of the stored original node through the owner's graph and, when a copy exists,
 * has the owner update that copy from the original; with no copy it does nothing.
 */
package app.layout.force;

import app.graph.GraphNode;

class OriginalNodeRunnable implements Runnable {
   private final GraphNode originalNode;
   private final NodeCopySupport owner;

   OriginalNodeRunnable(NodeCopySupport owner, GraphNode originalNode) {
      this.owner = owner;
      this.originalNode = originalNode;
   }

   public void run() {
      GraphNode copy = NodeCopySupport.accessGraph(this.owner).findCopy(this.originalNode);
      if (copy != null) {
         this.owner.updateNode(copy, this.originalNode);
      }
   }
}
