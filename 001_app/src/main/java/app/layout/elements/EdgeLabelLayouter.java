/*
 * Places edge labels after an optional delegate layout has run. placeLabels makes two passes over
 * the edges of a LayoutContext built on the graph. The first pass attaches a RouteCalculator to
 * each non-fixed label point, evaluates its current result and queues the point. The ordering
 * strategy then places the queued points through a LabelPlacer stage. The second pass re-evaluates
 * each non-fixed label with the state stored in its point and writes the result into that label's
 * RouteSpec. Label specs must be registered under LabelKeys.KEY.
 */
package app.layout.elements;

import app.geometry.Result;
import layout.tree.hv.NodeOrderer;
import app.layout.ordering.OrderingStrategy;
import app.lookup.ChainList;
import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.DataProvider;

public class EdgeLabelLayouter
extends DelegatingLayoutStage
{
	/**
	 * Places the collected labels. It defaults to a balanced, compacted NodeOrderer and is
	 * replaced only through setStrategy, which takes effect on the next doLayout.
	 */
	private OrderingStrategy strategy;
	
//===========================================================================
	public EdgeLabelLayouter()
	{
		strategy = new NodeOrderer();
		strategy.setBalanced(true);
		strategy.setCompacted(true);
	}


//===========================================================================
	public void setStrategy(OrderingStrategy agent)
	{
		strategy = agent;
	}


//===========================================================================
	public OrderingStrategy getStrategy()
	{
		return strategy;
	}


//===========================================================================
	public boolean canLayout(LayoutGraphModel graph)
	{
		// Accepts any model, but doLayout casts it to LayoutGraph, so label placement still needs
		// that type.
		return true;
	}


//===========================================================================
	public void doLayout(LayoutGraphModel graph)
	{
		{
			// The delegate runs before the labels are placed, so placement reads the node and edge
			// layouts it leaves behind.
			LayoutAlgorithm delegate = getDelegate();
			if (delegate != null)
				delegate.doLayout(graph);
		}
		
		placeLabels((LayoutGraph) graph);
	}
	
	
//===========================================================================
	private void placeLabels(LayoutGraph g)
	{
		// a non-zero shared flag cuts the loops short
		int G = LayoutGraph.guard;
		{
			LayoutContext context = new LayoutContext(g);
			ChainList toExpand = new ChainList();
			// Maps each original edge to a RouteSpec array parallel to its label points. routes[i]
			// belongs to pts[i], so the array needs at least as many entries as the edge has
			// points.
			DataProvider labels = g.getDataProvider(LabelKeys.KEY);
			if (labels == null)
				throw new IllegalStateException("No LabelLayoutData registered with graph!");
			
			// phase I: evaluate all edges, add local situations to a collection:
			EdgeCursor ecur = context.getEdgeCursor();
			while (ecur.hasNext())
			{
				Edge mirrored = ecur.current();
				// Label specs are looked up by the mapped edge, while ports and layouts are read
				// from the context's own edge.
				Edge edge = (Edge) context.mapEdge(mirrored);
				
				EdgePoint[] pts = context.getEdgePorts(mirrored);
				RouteSpec[] routes = (RouteSpec[]) labels.get(edge);
				
				EdgeLayout el = context.getLayoutOfEdge(mirrored);
				NodeLayout s = context.getLayoutOfNode(mirrored.getSource());
				NodeLayout t = context.getLayoutOfNode(mirrored.getTarget());
				for (int i = 0; i < pts.length; i++)
				{
					RouteSpec route = routes[i];
					
					// labels with fixed options are skipped:
					if (route.getOptions().isFixed())
					{
						if (G != 0) break;
						continue;
					}
					
					// calculate global situation:
					RouteCalculator calc = new RouteCalculator(route, mirrored);
					// Each label point must be an EvaluationSlot, which holds the router, state,
					// result and options for the strategy.
					EvaluationSlot es = (EvaluationSlot) pts[i];
					es.setRouter(calc);
					Object state = es.getEvaluator().calculateResult();
					Result result = es.getEvaluator().delegateEvaluate(route.getModel().getValue(), el, s, t, state);
					es.setState(state);
					es.setResult(result);
					es.setOptions(route.getOptions());
					
					toExpand.add(es);
					if (G != 0) break;
				}
				
				ecur.advance();
				if (G != 0) break;
			}
			
			// shortcut if no work to do:
			if (toExpand.isEmpty())
			{
				return;
			}
			
			// let the ordering strategy place all collected labels:
			strategy.setStage(new LabelPlacer());
			strategy.evaluate(context, new ChainList(), toExpand);
			
			// write the results back to the original label data:
			ecur = context.getEdgeCursor();
			while (ecur.hasNext())
			{
				Edge mirrored = ecur.current();
				Edge edge = (Edge) context.mapEdge(mirrored);
				
				EdgePoint[] pts = context.getEdgePorts(mirrored);
				RouteSpec[] routes = (RouteSpec[]) labels.get(edge);
				for (int i = 0; i < pts.length; i++)
				{
					RouteSpec route = routes[i];
					if (route.getOptions().isFixed())
					{
						if (G != 0) break;
						continue;
					}
					EdgePoint p = pts[i];
					Object state = p.getState();

					EdgeLayout el = context.getLayoutOfEdge(mirrored);
					NodeLayout s = context.getLayoutOfNode(mirrored.getSource());
					NodeLayout t = context.getLayoutOfNode(mirrored.getTarget());
					// Layouts are fetched again and evaluated with the state the point holds after
					// the strategy has run.
					Result result = p.getEvaluator().delegateEvaluate(route.getModel().getValue(), el, s, t, state);
					route.setResult(result);
					if (G != 0) break;
				}
				ecur.advance();
				if (G != 0) break;
			}
		}
	}

//===========================================================================
}
