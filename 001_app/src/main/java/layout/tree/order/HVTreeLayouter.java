/*
 * Lays out a tree whose children sit either in a row to the right of and below their parent, or in
 * a column below and to its right, chosen per node through the orientation data provider. doLayout
 * picks a root, directs edges away from it, and runs a bottom-up pass storing each subtree's
 * extent in nodeInfos. A top-down pass then places children relative to their parent using those
 * extents, and gives each edge one bend. Afterwards the edges the directing step flipped are
 * reversed back.
 */
package layout.tree.order;

import layout.algo.Trees;
import layout.base.DataProvider;
import layout.base.Edge;
import layout.base.EdgeCursor;
import layout.base.EdgeList;
import layout.base.GraphException;
import layout.base.Node;
import layout.base.NodeCursor;
import layout.base.NodeMap;
import layout.tree.EdgeLayout;
import layout.tree.LayoutGraph;
import layout.tree.LayoutStage;
import layout.tree.LayoutTool;
import layout.tree.StagedLayouter;
import layout.tree.stages.ConfigurableStage;

import java.util.Comparator;

public class HVTreeLayouter extends StagedLayouter {

	public final static Object SUBTREE_ORIENTATION_KEY =
		"y.layout.tree.HVTreeLayouter.SUBTREE_ORIENTATION";

	public final static Object HORIZONTAL_SUBTREE_KEY =
		"y.layout.tree.HVTreeLayouter.HORIZONTAL_SUBTREE";

	public final static Object VERTICAL_SUBTREE_KEY =
	  "y.layout.tree.HVTreeLayouter.VERTICAL_SUBTREE";
	
	/**
	 * Key under which an explicit root node is looked up, with Trees.findRoot as the fallback.
	 */
	public final static Object ROOT_SELECTOR = TreeKeys.ROOT_NODE; 

	/**
	 * Created at the start of each doLayout and disposed after placement; maps each node to its
	 * subtree extent.
	 */
	private NodeMap nodeInfos;

	private TreeRootFinder tree;
	
	/**
	 * Set by doLayout; the orientation queries read their data provider from it.
	 */
	protected LayoutGraph graph;

	private double siblingSpacing = 10;

	private double levelSpacing = 10;

	private Comparator comparator;

	/**
	 * With a configurable stage, preprocessing is turned off and postprocessing turned on.
	 */
	public HVTreeLayouter() {
		final LayoutStage elr = getLayoutStage();
		if (elr instanceof ConfigurableStage) {
			((ConfigurableStage) elr).setPreprocessing(false);
			((ConfigurableStage) elr).setPostprocessing(true);
		}
	}

	/**
	 * Negative spacing is rejected, and zero is allowed.
	 */
	public void setSiblingSpacing(double siblingSpacing) {
		if(siblingSpacing < 0) throw new IllegalArgumentException();
		this.siblingSpacing = siblingSpacing;
	}

	public double getSiblingSpacing() {
		return this.siblingSpacing;
	}

	public void setLevelSpacing(double levelSpacing) {
		if(levelSpacing < 0) throw new IllegalArgumentException();
		this.levelSpacing = levelSpacing;
	}

	public double getLevelSpacing() {
		return levelSpacing;
	}

    public void configurePreStage(boolean disabled) {
      super.configurePreStage(disabled);
    }

    public void configureLayoutStage(boolean disabled) {
      super.configureLayoutStage(disabled);
    }

    public void configureComponentStage(boolean disabled) {
      super.configureComponentStage(disabled);
    }

    public void configureOrientationStage(boolean disabled) {
      super.configureOrientationStage(disabled);
    }
	
	
	
	public void doLayout(LayoutGraph graph) {
		// Non-trees are rejected before any state is touched.
		if (!Trees.isTree(graph)) {
			throw new GraphException(
				"Graph is not a tree");
		}
		LayoutTool.resetPaths(graph);
		this.graph = graph;
		Node root =
			NodeLookup.find(
				graph,
				ROOT_SELECTOR);
		if (root == null) {
			root =
				Trees.findRoot(graph);
		}
		// The edges returned here are reversed back, with their paths, after placement.
		final EdgeList i =
			Trees.directTree(graph, root);
		tree =
			new TreeRootFinder(graph, root);
		nodeInfos = graph.createNodeMap();
		// sizes are computed bottom-up first, then the nodes are placed
		placeSubtreeFlipped(root);
		placeSubtree(root);
		graph.disposeNodeMap(nodeInfos);
		// Reverses the stored path together with the edge so the path still runs from the edge's
		// source.
		while (!i.isEmpty()) {
			Edge next =
				i.popEdge();
			LayoutTool
				.reversePath(graph.getEdgeLayout(next));
			graph.reverseEdge(next);
		}

	}

	public boolean canLayout(LayoutGraph graph) {
		return Trees.isTree(graph);
	}

	/**
	 * No provider means no node is vertical.
	 */
	protected boolean isVerticalSubtree(Node node) {
		final DataProvider subtreeOrientation =
			graph.getDataProvider(SUBTREE_ORIENTATION_KEY);
		if (subtreeOrientation == null)
			return false;
		return subtreeOrientation.get(node) == VERTICAL_SUBTREE_KEY;
	}

	protected boolean isHorizontalSubtree(Node node) {
		final DataProvider subtreeOrientation =
			graph.getDataProvider(SUBTREE_ORIENTATION_KEY);
		// No provider means every node is horizontal; with a provider, a node must map to the
		// horizontal key.
		if (subtreeOrientation == null)
			return true;
		return subtreeOrientation.get(node) == HORIZONTAL_SUBTREE_KEY;
	}

	void placeSubtree(Node node) {
		if (isVerticalSubtree(node)) {
			placeChildrenVertically(node);
			return;
		}
		if (isHorizontalSubtree(node)) {
			placeChildrenHorizontally(node);
		}
	}

	void placeSubtreeFlipped(Node node) {
		if (isVerticalSubtree(node)) {
			assignRowPositions(node);
			return;
		}
		if (isHorizontalSubtree(node)) {
			assignColumnPositions(node);
		}
	}

	/**
	 * Extent of a subtree whose children sit in a row. Width is the node width plus each child
	 * extent width and sibling spacing, and height is the node height plus level spacing plus the
	 * tallest child extent. A 30 by 30 node with child extents 40 by 20 and 50 by 30 at spacings
	 * 10 gives 140 by 70.
	 */
	void assignColumnPositions(Node node) {
		SubtreeInfo info =
			new SubtreeInfo();
		info.width =
			graph.getWidth(node)
;
		info.height =
			graph.getHeight(node);
		nodeInfos.set(node, info);
		if (!tree.isLeaf(node)) {
			double dy = 0;
			double dx = 0;

			for (NodeCursor it = getChildren(node); it.ok();) {
				Node child =
					it.node();
				placeSubtreeFlipped(child);
				SubtreeInfo childInfo =
					(SubtreeInfo) nodeInfos.get(child);
				dy =
					Math.max(
						dy,
						childInfo.height);
				dx +=
					childInfo.width + siblingSpacing;
				it.next();
			}
			info.height = info.height + levelSpacing + dy;
			info.width += dx;
		}
	}

	/**
	 * Extent of a subtree whose children are stacked. Width is the node width plus sibling spacing
	 * plus the widest child, and height is the node height plus each child height and level
	 * spacing.
	 */
	void assignRowPositions(Node node) {
		SubtreeInfo info =
			new SubtreeInfo();
		info.width =
			graph.getWidth(node)
;
		info.height =
			graph.getHeight(node);
		nodeInfos.set(node, info);
		if (!tree.isLeaf(node)) {
			double dx = 0;
			double dy = 0;

			for (NodeCursor it = getChildren(node); it.ok();) {
				Node child =
					it.node();
				placeSubtreeFlipped(child);
				SubtreeInfo childInfo =
					(SubtreeInfo) nodeInfos.get(child);
				dx =
					Math.max(
						dx,
						childInfo.width);
				dy +=
					childInfo.height + levelSpacing;
				it.next();
			}
			info.width = info.width + siblingSpacing + dx;
			info.height += dy;
		}

	}

	/**
	 * When a comparator is set, the out-edges are sorted before the successors are read.
	 */
	protected NodeCursor getChildren(Node parent) {
		if (comparator != null)
			parent.sortOutEdges(comparator);
		return parent.successors();
	}

	public Comparator getComparator() {
		return comparator;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	/**
	 * Children are stacked starting one level spacing below and one sibling spacing right of the
	 * parent, each advanced by its subtree height.
	 */
	void placeChildrenVertically(Node node) {
		SubtreeInfo nodeInfo =
			(SubtreeInfo) nodeInfos.get(node);
		double locY =
			graph.getY(node)
				+ graph.getHeight(node)
				+ levelSpacing;
		double locX =
			graph.getX(node) + graph.getWidth(node) + siblingSpacing;

		for (EdgeCursor out = node.outEdges(); out.ok();) {
			Edge outEdge = out.edge();
			Node child =
				outEdge.target();
			SubtreeInfo childNodeInfo =
				(SubtreeInfo) nodeInfos.get(child);
			// Set before recursing, because the grandchildren are positioned relative to this
			// child.
			graph.setLocation(child, locX, locY);
			locY +=
				childNodeInfo.height + levelSpacing;
			placeSubtree(child);
			EdgeLayout bends = graph.getEdgeLayout(outEdge);
			bends.clearPoints();
			// Bend below the parent center at the child's center height, so the edge runs down and
			// then across.
			bends.addPoint(graph.getCenterX(node),graph.getCenterY(child));
			out.next();
		}
	}

	/**
	 * Children start one level spacing below and one sibling spacing right of the parent, and each
	 * is advanced by its subtree width.
	 */
	void placeChildrenHorizontally(Node node) {
		SubtreeInfo nodeInfo =
			(SubtreeInfo) nodeInfos.get(node);
		double locY =
			graph.getY(node)
				+ graph.getHeight(node)
				+ levelSpacing;
		double locX =
			graph.getX(node) + graph.getWidth(node) + siblingSpacing;

		for (EdgeCursor out = node.outEdges(); out.ok();) {
			Edge outEdge = out.edge();
			Node child =
				outEdge.target();
			SubtreeInfo childNodeInfo =
				(SubtreeInfo) nodeInfos.get(child);
			graph.setLocation(child, locX, locY);
			locX +=
				childNodeInfo.width + siblingSpacing;
			placeSubtree(child);
			EdgeLayout bends = graph.getEdgeLayout(outEdge);
			bends.clearPoints();
			// Bend level with the parent center above the child center, so the edge runs across
			// and then down.
			bends.addPoint(graph.getCenterX(child), graph.getCenterY(node));
			out.next();
		}
	}


}
