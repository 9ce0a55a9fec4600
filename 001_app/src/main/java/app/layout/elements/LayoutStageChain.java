/*
 * Runs a list of layout stages as one algorithm. Before each check or run, the stages are linked
 * so that each delegates to the next and the last to the tail, and then only the first stage is
 * called.
 */
package app.layout.elements;

import java.util.ArrayList;
import java.util.List;

public class LayoutStageChain implements LayoutAlgorithm {
   
   private List stages = new ArrayList();
   private LayoutAlgorithm tail;
   
   /**
    * The constructor's stage becomes the first entry, so the list holds one stage right after
    * construction.
    */
   public LayoutStageChain(LayoutStage stage, LayoutAlgorithm tail) {
      prepend(stage);
      this.tail = tail;
   }
   
   public void prepend(LayoutStage stage) {
      this.stages.add(0, stage);
   }
   
   public List getStages() {
      return stages;
   }
   
   public void append(LayoutStage stage) {
      this.stages.add(stage);
   }
   
   /**
    * Linking is redone on every call, so stages added with prepend or append, or through the list
    * from getStages, take part.
    */
   public boolean canLayout(LayoutGraphModel g) {
      for(int i = 0; i < stages.size() - 1; i++) {
         stageAt(i).setDelegate(stageAt(i + 1));
      }
      stageAt(stages.size() - 1).setDelegate(tail);
      
      return stageAt(0).canLayout(g);
   }
   
   public void doLayout(LayoutGraphModel g) {
      for(int i = 0; i < stages.size() - 1; i++) {
         stageAt(i).setDelegate(stageAt(i + 1));
      }
      stageAt(stages.size() - 1).setDelegate(tail);
      
      stageAt(0).doLayout(g);
   }
   
   private LayoutStage stageAt(int i) {
      return (LayoutStage) stages.get(i);
   }
}
