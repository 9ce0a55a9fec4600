/*
 * Picks an order of nodes in which each group index from indexMap appears at most once, using the
 * ordering mode, priorities, edge weights and sort keys held in the shared PlacerBase fields. Mode
 * 5 sorts all nodes by rank and greedily takes each whose group is free and which is not next to
 * an earlier pick. Every other mode pops nodes from a priority queue by smallest key. Each pop
 * lowers its unvisited neighbours' keys by edge weight times the weight factor, and drops
 * neighbours that fall below MIN_PENALTY.
 */
package layout.tree.hv;

import layout.algo.AbortHandler;
import layout.base.Edge;
import layout.base.EdgeCursor;
import layout.base.EdgeMap;
import layout.base.Graph;
import layout.base.Node;
import layout.base.NodeCursor;
import layout.base.NodeList;
import layout.base.NodeMap;
import layout.tree.LayoutGraph;
import layout.tree.LayoutItem;

public class NodeOrderer 
	extends PlacerBase {
	
	
	/**
	 * A neighbour whose computed key drops below this is taken out of the queue and never ordered.
	 */
	private static final double MIN_PENALTY = -100;

	NodeList computeOrder(Group[] nodes) {
		return computeNodeOrder(nodes, this);
	}

	static NodeList computeNodeOrder(Group[] nodes, PlacerBase core) {
		// mode 5 orders by the sort keys, every other mode by distance
		if (core.getOrderMode() != 5) {
			// Temporary map filled from each node's layout item, and disposed once the order is
			// built.
			final NodeMap priorities = core.graph.createNodeMap();
			for (NodeCursor nc = core.graph.nodes(); nc.ok(); nc.next()) {
				LayoutItem item = (LayoutItem) core.itemMap.get(nc.node());
				priorities.setInt(nc.node(), core.getPriority(item));
			}
			final NodeList order = orderByDistance(
					nodes,
					core.graph,
					core.layoutGraph,
					core.indexMap,
					core.edgeWeights,
					priorities,
						core.getWeightFactor());
			core.graph.disposeNodeMap(priorities);
			return order;
		} else {
			return collectSortedNodes(
				core.graph,
				core.layoutGraph,
				core.indexMap,
				nodes,
				core.getSortKeys());
		}
	}

	

	/**
	 * Walks nodes in comparator order. A node is taken only if no earlier pick is its neighbour
	 * and its group has no node yet, and taking it marks all of its neighbours.
	 */
	private static NodeList collectSortedNodes(
			final Graph graph,
			LayoutGraph context,
			final NodeMap indexMap,
			final Group[] nodes,
			final NodeMap sortKeys) {
		
		final AbortHandler handler = AbortHandler.forGraph(context);
		final NodeList sortedNodes = new NodeList(graph.nodes());
		sortedNodes.sort(new NodeRankComparator(nodes, indexMap, sortKeys));
		
		final NodeList order = new NodeList();
		final boolean[] moved = new boolean[nodes.length];
		// Indexed by node index, while moved is indexed by group.
		final boolean[] marked = new boolean[graph.nodeCount()];
		for (NodeCursor neh = sortedNodes.nodes(); neh.ok();) {

			final Node node = neh.node();
			// Polls the graph's abort handler once per visited node.
			handler.check();
			if (!marked[node.index()] && !moved[indexMap.getInt(node)]) {
				order.add(node);
				moved[indexMap.getInt(node)] = true;
				final NodeCursor rn = node.neighbors();
				while (rn.ok()) {
					marked[rn.node().index()] = true;
					rn.next();
				}
			}

			neh.next();
		}
		return order;
	}

	private static NodeList orderByDistance(
			Group[] nodes,
			final Graph graph,
			LayoutGraph context,
			final NodeMap indexMap,
			final EdgeMap edgeWeights,
			final NodeMap priorities,
			final double cosmic) {
		
		final NodeList order = new NodeList();
		final boolean[] moved = new boolean[nodes.length];

		// Every node starts in the queue, keyed by its priority.
		final NodeQueue queue = new MapNodeQueue(graph, priorities);
		queue.insertAll(new NodeList(graph.nodes()));

		final boolean[] seen = new boolean[graph.nodeCount()];
		final AbortHandler handler = AbortHandler.forGraph(context);

		while (!queue.isEmpty()) {

			final Node node = queue.popMin();
			handler.check();
			// A node whose group is already represented is popped and discarded.
			if (!moved[indexMap.getInt(node)]) {
				order.add(node);
				moved[indexMap.getInt(node)] = true;
				for (final EdgeCursor nd = node.edges(); nd.ok();) {
					
					Edge ne = nd.edge();
					Node r = ne.opposite(node);
					// Nodes already popped or removed from the queue keep their state.
					if (!seen[r.index()] && !moved[indexMap.getInt(r)]) {
						// Computed from the neighbour's stored priority, not its current key. For
						// example, priority 0, weight 30 and factor 4 give -120, which is below
						// -100, so the neighbour is removed.
						final double dist =
							priorities.getDouble(r) - edgeWeights.getDouble(ne) * cosmic;

						if (dist < MIN_PENALTY) {
							queue.remove(r);
							seen[r.index()] = true;
						} else
							queue.update(r, dist);
					}

					nd.next();
				}
			}
			// Set even for discarded nodes, so later pops never update them.
			seen[node.index()] = true;
		}
		return order;
	}

	protected NodeMap getSortKeys() {
		return super.getSortKeys();
	}

}
