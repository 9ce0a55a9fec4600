package app.layout.force;

import app.lookup.Graph;
import app.lookup.Node;
import app.lookup.NodeCursor;
import app.lookup.NodeList;
import app.util.NodeSet;

/**
 * Group callback that scales the node positions towards the center of an ellipse
 * so that the nodes stay inside of it.
 */
public class OverlapRemover implements GroupCallback
{

	/**
	 * The x center of the ellipse.
	 */
	private double centerX;

	/**
	 * The y center of the ellipse.
	 */
	private double centerY;

	/**
	 * The x radius of the ellipse.
	 */
	private double radiusX;

	/**
	 * The y radius of the ellipse.
	 */
	private double radiusY;


	/**
	 * The radii are divisors in computeOverlap, so a zero radius gives infinite or NaN normalized
	 * coordinates.
	 */
	public OverlapRemover(final double centerX, final double centerY, final double radiusX, final double radiusY)
	{
		this.centerX = centerX;
		this.centerY = centerY;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}

	public void onGroups(final LayoutContext ctx, final StepState snapshot)
	{
	  int guard = OrganicLayoutSettings.guard;
    Graph lg = snapshot.getGraph();
		// Collect all nodes with an inertia of 1 and apply the node set to them while the positions are scaled
		NodeSet nodeSet = new NodeSet(lg);
		// Nodes whose inertia is exactly 1 are collected here. The node set is applied to them
		// only while pushOutOverlaps runs and is restored right afterwards.
		NodeList nodeList = new NodeList();
		for(NodeCursor nc = lg.nodeCursor(); nc.hasNext(); nc.next())
		{
			Node n = nc.node();
			if(snapshot.getNodeState(n).getInertia() == 1d)
			{
				nodeList.add(n);
			}
      if(guard != 0)return;
    }
		nodeSet.apply(nodeList);

		pushOutOverlaps(ctx, snapshot);

		nodeSet.restore();
  }

  /**
	 * Scales all node positions towards the ellipse center by the smallest factor found for any node.
	 * @param ctx the layout context
	 * @param snapshot the current step state
	 */
	private void pushOutOverlaps(LayoutContext ctx, StepState snapshot)
	{
		double factor = 1d;
		Graph lg = snapshot.getGraph();
		for(NodeCursor nc = lg.nodeCursor(); nc.hasNext(); nc.next())
		{
			Node n = nc.node();
			LayoutNode nl = snapshot.getLayoutNode(n);
			double hw = nl.getWidth() * .5;
			double x = nl.getX();
      double hh = nl.getHeight() * .5;
      double y = nl.getY();

			// Each node is tested at all four corners of its box. The factor is the smallest over
			// every corner of every node, so a single node outside the ellipse shrinks the whole
			// layout.
			factor = Math.min(factor, computeOverlap(centerX, centerY, radiusX, radiusY, x, y, hw, hh));
			factor = Math.min(factor, computeOverlap(centerX, centerY, radiusX, radiusY, x, y, -hw, hh));
      factor = Math.min(factor, computeOverlap(centerX, centerY, radiusX, radiusY, x, y, hw, -hh));
      factor = Math.min(factor, computeOverlap(centerX, centerY, radiusX, radiusY, x, y, -hw, -hh));
			// A factor of 0 cannot get any smaller, so the remaining nodes need not be scanned.
			if(factor == 0d) break;
    }
		// If necessary, rescale all node positions by this factor
		if(factor < 1d)
		{
			for(NodeCursor nc = lg.nodeCursor(); nc.hasNext(); nc.next())
			{
				Node n = nc.node();
				NodeState state = snapshot.getNodeState(n);
				double x = state.getX();
				double y = state.getY();
				// Positions are scaled about the ellipse center, so directions from the center are
				// kept. With a factor of 0.5, a node at centerX + 100 moves to centerX + 50.
				double x2 = centerX + (x - centerX)*factor;
				double y2 = centerY + (y - centerY)*factor;
				state.setX(x2);
				state.setY(y2);
      }
    }
  }

  /**
	 * Method that computes the factor by that a node's position has to be scaled such that the given
	 * corner of the node stays inside the ellipse.
	 *
	 * @param cx x position of the ellipse's center
	 * @param cy y position of the ellipse's center
	 * @param rx x radius of the ellipse
	 * @param ry y radius of the ellipse
	 * @param x x position of the node's center
	 * @param y y position of the node's center
	 * @param hw half width of the node
	 * @param hh half height of the node
	 * @return 1 if the corner lies inside the ellipse, otherwise a factor between 0 and 1.
	 */
  static double computeOverlap(double cx, double cy, double rx, double ry, double x, double y, double hw, double hh)
	{
		// Normalized coordinates of the node's corner
		double x2 = (x+hw-cx)/rx;
		double y2 = (y+hh-cy)/ry;

		// Are we in the ellipse ?
		if(x2*x2 + y2*y2 <= 1d)return 1d;
		// Normalized coordinates of the node's center
		double sx = (x-cx)/rx;
		double sy = (y-cy)/ry;
		// The normalized distance of the node's center
		double sr = sx*sx + sy*sy;
		sr = Math.sqrt(sr);
		// The vector from the node's center to its corner
		double dx = x2 - sx;
		double dy = y2 - sy;
		// p1 is the node center and p2 the corner, both in unit-circle coordinates.
		double p1x = x2-dx;
		double p1y = y2-dy;
		double p2x = dx+p1x;
		double p2y = dy+p1y;
		// Normalized radius for unity ellipse
		double ur = 1d;
		double dns = dx*p2y-p2x*dy;
		double n2r = ur*ur;
		double sr2 = p1x*p1x+p1y*p1y;
		double rr = n2r*sr2 - dns*dns;
		// When the discriminant is negative, no intersection is used and the method falls through
		// to return 0.
		if(rr >= 0)
		{
			rr = Math.sqrt(rr);
			double ix = (dns*p1y + p1x*rr)/sr2;
			double iy = (-dns*p1x + p1y*rr)/sr2;

			dx = ix-x2;
			// Since ur is 1, the term -1d + ur is zero.
			dy = -1d + ur + iy - y2;
			rr = Math.sqrt(dx*dx + dy*dy);
			// The result lies strictly between 0 and 1 only when rr < sr; in every other case 0 is
			// returned.
			if(rr < sr)
			{
				return ((sr - rr))/sr;
			}
		}
		return 0d;
	}

}
