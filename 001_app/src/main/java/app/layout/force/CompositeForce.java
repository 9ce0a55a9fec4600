package app.layout.force;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A model of a force that is composed of several force models that are active
 * at the same time.
 */
public class CompositeForce implements ForceFunction2
{
  /** List of forces used by this model.
   */
  private List forces = new ArrayList();

  public void addForce(Toggleable force)
  {
    forces.add(force);
  }

  public void removeForce(Toggleable force)
  {
    // Only the first occurrence is removed, since addForce allows duplicates. A force that is not
    // in the list is ignored.
    final int i = forces.indexOf(force);
    if(i < 0)return;
    forces.remove(i);
  }

  public void clearForces()
  {
    forces.clear();
  }

  public List getForces()
  {
    // This is a read-only view; later additions and removals still show through it.
    return Collections.unmodifiableList(forces);
  }

  /**
   * Combines the force functions that are contained in this meta-force.
   */
  public NodeLike calculate(LayoutNode node, LayoutContext ctx, MutableVector force)
  {
    int guard = OrganicLayoutSettings.guard;
    // Each force writes into a freshly reset sum. Results are added to force, which is not reset
    // here, so the caller's contents are kept.
    MutableVector sum = new MutableVectorImpl();
    for(int i = 0; i < forces.size(); i++)
    {
      Toggleable ff = (Toggleable)forces.get(i);
      sum.reset();
      force.addVector(ff.calculate(node, ctx, sum));
      if(guard != 0)break;
    }
    return force;
  }
}
