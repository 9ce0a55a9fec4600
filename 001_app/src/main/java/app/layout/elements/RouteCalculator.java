package app.layout.elements;

import app.geometry.Bounds;
import app.geometry.Offset;
import app.geometry.Result;
import app.lookup.Chain;
import app.lookup.ChainList;
import app.lookup.Edge;

/**
 * Builds candidate routes for one edge label from its RouteSpec. The strategy is chosen once, in
 * the constructor.
 */
class RouteCalculator
implements Router
{
	RouteStrategy strategy;
	RouteSpec spec;
	Edge edge;
	
	RouteCalculator(RouteSpec spec, Edge e)
	{
		edge = e;
		this.spec = spec;
		// Unlocked options select the strategy built with 1, locked options the one built with 0.
		if (usesCustomRouting())
			strategy = new RouteStrategy((byte) 1);
		else
			strategy = new RouteStrategy((byte) 0);
	}
	
	boolean usesCustomRouting()
	{
		RouteOptions opts = spec.getOptions();
		return ! (opts.isLocked());
	}
	
	public Object evaluateStub(Result model, EdgeLayout edge, NodeLayout source, NodeLayout target)
	{
		// This entry point always throws.
		throw new UnsupportedOperationException();
	}

	public Object calculateResult()
	{
		LayoutGraph g = (LayoutGraph) edge.getGraph();
		EdgeLayout el = g.getEdgeLayout(edge);
		NodeLayout s = g.getNodeLayout(edge.getSource());
		NodeLayout t = g.getNodeLayout(edge.getTarget());
		
		return strategy.evaluate(spec.getModel(), el, s, t);		
	}
	
	public ChainList collectRoutes(EdgePoint stop, EdgeLayout edge, NodeLayout source, NodeLayout target)
	{
		// calculate stub's cost first:
		Cost refCost;
		// The stub's cost is the reference that modes 1 and 2 compare every variant against.
		refCost = (Cost) strategy.evaluate(spec.getModel(), edge, source, target);
		
		// also get mode:
		RouteOptions opts = spec.getOptions();		
		byte mode = opts.getMode();
		
		// enumerate over all possible routes. Prune the ones that don't match
		// criterions in spec
		ChainList result = strategy.evaluate(stop, edge, source, target);
		for (Chain cur = result.getHead(); cur != null; cur = cur.getNext())
		{
			LabelPlacement r = (LabelPlacement) cur.getValue();
			Cost c = (Cost) r.getCost();

			// Any mode other than 1 or 2 applies no cost filter.
			if (mode == 1)
			{
				// mode 1 keeps only variants cheaper than the stub
				if (c.getValue() >= refCost.getValue())
				{
					result.remove(cur);
					continue;
				}
			}
			else if (mode == 2)
			{
				// mode 2 keeps only variants more expensive than the stub
				if (c.getValue() <= refCost.getValue())
				{
					result.remove(cur);
					continue;
				}
			}
			
			if (!opts.isStartFixed())
			{
				// variants of kind 3 are dropped unless the options allow them
				if (c.getKind() == 3)
				{
					result.remove(cur);
					continue;
				}
			}
			if (!opts.isEndFixed())
			{
				// variants of kind 4 are dropped unless the options allow them
				if (c.getKind() == 4)
				{
					result.remove(cur);
					continue;
				}
			}
		}

		// add final stub with the options from the specification:
		{
			// The stub is added after filtering and is never pruned, so the result always has at
			// least one entry. Its flag is true exactly when the options are locked.
			LabelPlacement newRoute = new LabelPlacement(new Bounds(spec.getSize(), spec.getLocation()),
				new Offset(spec.getOffset(), spec.getPosition()), refCost, stop, !usesCustomRouting());
		
			result.add(newRoute);
		}
		
		return result;
	}


	public Result delegateEvaluate(Offset model,
			EdgeLayout  edge,
			NodeLayout source,
			NodeLayout target,
			Object           state)
	{
		return strategy.evaluate(model, edge, source, target, state);
	}
}
