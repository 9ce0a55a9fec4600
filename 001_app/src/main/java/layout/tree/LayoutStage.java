package layout.tree;

/**
 * One step of a layout run on a graph.
 */
public interface LayoutStage {
  boolean canLayout(LayoutGraph graph);

  void doLayout(LayoutGraph graph);
}
