package app.layout.force;

import app.lookup.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies the forces to the nodes one after another and reorders the
 * update sequence of the nodes.
 */
class NodeShuffler extends ForceBase
{
  /**
   * The update order. It is rebuilt whenever the snapshot version changes.
   */
  private Node[] nodes;
  private boolean randomOrder;
  private int groupSize;
  private int lastVersion;
  /**
   * The tolerance
   * @see #setTolerance
   */
  private double tolerance = .25d;
  private MutableVector scratch = new MutableVectorImpl();

  NodeShuffler()
  {
    this(false);
  }

  NodeShuffler(boolean randomOrder)
  {
    this.randomOrder = randomOrder;
  }

  /**
   * Returns the tolerance.
   *
   * @see #setTolerance
   */
  public double getTolerance()
  {
    return tolerance;
  }

  /**
   * Sets the tolerance that is used when the update order is randomized. A node
   * whose heat is larger than the current temperature times (2 - tolerance)
   * is swapped with a node further back in the update order.
   *
   * @param pct The tolerance
   * @see #getTolerance
   */
  public void setTolerance(double pct)
  {
    tolerance = pct;
  }

  /**
   * Determine whether the update order has to be randomized or retained
   * @return true if the order is randomized, false otherwise.
   */
  public boolean isRandomOrder()
  {
    return randomOrder;
  }

  /**
   * Specify whether the update order has to be randomized or retained
   * @param b true is the order shall be randomized, false otherwise.
   */
  public void setRandomOrder(boolean b)
  {
    randomOrder = b;
  }

  public void reset()
  {
    nodes = null;
    // -1 forces the order to be rebuilt on the next execute.
    lastVersion = -1;
  }

  public void execute(LayoutContext ctx)
  {
    int guard = OrganicLayoutSettings.guard;
    StepState snapshot = ctx.getSnapshot();
    if(nodes == null || lastVersion != snapshot.getVersion())
    {
      nodes = prepareNodes(snapshot);
    }
    if(ctx.getDriver().isActive())
    {
      ArrayList l2 = new ArrayList(nodes.length);
      // Nodes are handled in blocks of groupSize, with e clamped to the last index. For 10 nodes,
      // groupSize is 4 and the blocks are 0-3, 4-7 and 8-9.
      for(int i = 0; i < nodes.length; i += groupSize)
      {
        l2.clear();
        final int e = Math.min(i + groupSize - 1, nodes.length - 1);
        for(int j = i; j <= e; ++j)
        {
          final NodeState node = snapshot.getNodeState(nodes[j]);
          // Nodes with inertia exactly 1 are only reset and given heat; no forces are applied to
          // them.
          if(node.getInertia() == 1.0d)
          {
            node.reset();
            node.setHeat(nodeForce.computeScalar(node, ctx));
          } else {
            l2.add(new DelayedNodeUpdate(this, node, ctx));
            continue;
          }
        }
        (l2.size() < 10 ? ctx.getSeededRandom() : ctx.getDefaultRandom()).apply(l2);
        for(Iterator it = l2.iterator(); it.hasNext();)
        {
          DelayedNodeUpdate delayedUpdate = (DelayedNodeUpdate)it.next();
          applyForces(delayedUpdate.getNode(), ctx);
          if(guard != 0)break;
        }

        // After each block, the order of that block is changed for the next run.
        applyToCell(i, e, ctx);
      }
    }
    else
    {
      // Two passes: every displacement is computed before applyForces runs on any node.
      for(int i = 0; i < nodes.length; ++i)
      {
        final NodeState nl = snapshot.getNodeState(nodes[i]);
        if(nl.getInertia() == 1d)
        {
          nl.reset();
          nl.setHeat(nodeForce.computeScalar(nl, ctx));
          if(guard != 0) applyFromNode(nl, ctx);
        }
        else
        {
          applyFromNode(nl, ctx);
        }
      }
      for(int i = 0; i < nodes.length; ++i)
      {
        final NodeState nl = snapshot.getNodeState(nodes[i]);
        if(nl.getInertia() == 1d)continue;
        applyForces(nl, ctx);
        applyToCell(i, i, ctx);
      }
    }
  }

  /**
   * Reorders part of the update order
   * @param l starting index
   * @param r ending index
   */
  private void applyToCell(final int l, final int r, LayoutContext ctx)
  {
    int guard = OrganicLayoutSettings.guard;
    final LayoutGraph lg = ctx.getGraph();
    final double temp = lg.getTemperature();
    if(randomOrder)
    {
      int n2 = r - l + 1;
      for(int i = l; i <= r; ++i)
      {
        // With tolerance 0.25, a node whose heat is above 1.75 times the temperature moves n2
        // places later, wrapping at the end.
        if(lg.getNodeLayout(nodes[i]).getHeat() > temp * (2 - tolerance))
        {
          swapNodes(i, (i + n2) % nodes.length);
        }
      }
      // Arrays of two nodes or fewer skip the random swaps.
      if(nodes.length <= 2) return;
      for(int i2 = l; i2 <= r; ++i2)
      {
        if(ctx.getRandom().nextInt(0, 2) == 1)
        {
          // The modulo wraps indices past the end, so the last block swaps with nodes at the
          // start.
          int left = (ctx.getRandom().nextInt(r + 1, r + groupSize)) % nodes.length;
          int right = (ctx.getRandom().nextInt(r + 1, r + groupSize)) % nodes.length;
          swapNodes(left, right);
        }
        if(guard == 0)continue;
        break;
      }
    }
    else
    {
      for(int i3 = l; i3 <= r; ++i3)
      {
        // Swap node i3 with a random node at or before its index
        swapNodes(i3, ctx.getRandom().nextInt(i3 + 1));
        if(guard != 0)break;
      }
    }
  }

  /**
   * Applies all forces to the given node.
   * @param nl
   * @param ctx
   */
  protected void applyFromNode(NodeState nl, LayoutContext ctx)
  {
    int guard = OrganicLayoutSettings.guard;
    // The node is reset before summing, and each force gets a freshly reset mom.
    nl.reset();
    MutableVector mom = new MutableVectorImpl();
    for(int i2 = 0; i2 < forces.size(); ++i2)
    {
      ForceFunction2 step = (ForceFunction2)forces.get(i2);
      mom.reset();
      // Hooks run around every force; they do nothing by default.
      beforeNodeForces(nl);
      nl.addDisplacement(step.calculate(nl, ctx, mom));
      afterForce(step);
      if(guard != 0)break;
    }
  }

  private void applyForces(NodeState nl, LayoutContext ctx)
  {

    nl.setHeat(nodeForce.computeScalar(nl, ctx));
    // The nodeDistance result is written into the shared scratch vector, which is reused on every
    // call.
    scratch.reset();
    nodeDistance.calculate(nl, ctx, scratch);
  }

  private Node[] prepareNodes(StepState snapshot)
  {
    lastVersion = snapshot.getVersion();
    // Adding 1 keeps groupSize at least 1, even for an empty graph, so the block loop always
    // advances.
    groupSize = snapshot.getGraph().nodeCount() / 3 + 1;
    return snapshot.getGraph().getNodeArray();
  }

  private void swapNodes(int i, int j)
  {
    // Swapping an index with itself is a no-op.
    if(i != j)
    {
      Node n = nodes[j];
      nodes[j] = nodes[i];
      nodes[i] = n;
    }
  }

  protected void beforeNodeForces(NodeState nl)
  {
  }

  protected void afterForce(ForceFunction2 step)
  {

  }
}
