/*
 * On the group callback, builds a ForceLayouter over the owner's grid and applies it to the
 * snapshot graph. It then wraps that layouter in a GridLayouter, adds the grid origin, registers a
 * grid data provider and runs a GridListener.
 */
package app.layout.force;

import app.layout.force.grid.ForceLayouter;
import app.layout.force.grid.GridLayouter;

class LayoutInitializer implements GroupCallback
{

  private final NodeGridFeature owner;

  LayoutInitializer(final NodeGridFeature owner)
  {
    this.owner = owner;
  }

  public void onGroups(LayoutContext context, StepState snapshot)
  {
    NodeGridFeature.setLayouter(owner, new ForceLayouter(NodeGridFeature.getGrid(owner), NodeGridFeature.getGrid(owner), new NodeWeightFunction(this, snapshot)));
    NodeGridFeature.getLayouter(owner).apply(snapshot.getGraph());

    // Reads the layouter stored above, so it must follow setLayouter.
    NodeGridFeature.setGridLayouter(owner, new GridLayouter(NodeGridFeature.getLayouter(owner)));
    NodeGridFeature.getLayouter(owner).add(NodeGridFeature.getGridOrigin(owner));
    snapshot.getGraph().addDataProvider(NodeGridFeature.DATA_PROVIDER_KEY, new GridCallback2(this));
    snapshot.execute(new GridListener(this));
  }

  static NodeGridFeature getOwner(LayoutInitializer initializer)
  {
    return initializer.owner;
  }
}
