package layout.tree;

import layout.tree.stages.ConfigurableStage;

/**
 * A layouter whose core (doLayout) runs inside stages: the pre stage outermost, then the component,
 * orientation and layout stages. A stage left empty or disabled is skipped.
 */
public abstract class StagedLayouter implements LayoutStage {
  private static final int PRE = 0;
  private static final int COMPONENT = 1;
  private static final int ORIENTATION = 2;
  private static final int LAYOUT = 3;

  private final ConfigurableStage[] stages = new ConfigurableStage[4];
  private final boolean[] disabled = new boolean[4];

  protected StagedLayouter() {
    stages[LAYOUT] = new ConfigurableStage();
  }

  public LayoutStage getLayoutStage() {
    return stages[LAYOUT];
  }

  public void configurePreStage(boolean disabled) {
    this.disabled[PRE] = disabled;
  }

  public void configureComponentStage(boolean disabled) {
    this.disabled[COMPONENT] = disabled;
  }

  public void configureOrientationStage(boolean disabled) {
    this.disabled[ORIENTATION] = disabled;
  }

  public void configureLayoutStage(boolean disabled) {
    this.disabled[LAYOUT] = disabled;
  }

  /** Runs the stages in order around doLayout. An empty graph is left as it is. */
  public void layout(LayoutGraph graph) {
    if (graph.isEmpty()) {
      return;
    }
    LayoutStage run = this;
    for (int i = stages.length - 1; i >= 0; i--) {
      if (stages[i] != null && !disabled[i]) {
        stages[i].setCore(run);
        run = stages[i];
      }
    }
    run.doLayout(graph);
  }
}
