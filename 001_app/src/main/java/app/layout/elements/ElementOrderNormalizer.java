package app.layout.elements;

import app.lookup.DataAcceptor;
import app.lookup.DataProvider;
import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Graph;
import app.lookup.Node;
import app.lookup.NodeCursor;
import app.util.Comparators;

/**
 * Sorts the nodes and edges of the graph by the values of the data providers
 * registered under {@link #comparableNodeKey} and {@link #comparableEdgeKey},
 * re-inserts them in this order and then runs the delegate layout.
 */
public class ElementOrderNormalizer extends DelegatingLayoutStage {
   
   /**
    * Key of the node {@link app.lookup.DataProvider} holding the comparable
    * values for nodes.
    */
   public static final Object comparableNodeKey = "y.layout.NormalizingGraphElementOrderStage.COMPARABLE_NODE_DPKEY";

   /**
    * Key of the edge {@link app.lookup.DataProvider} holding the comparable
    * values for edges.
    */
   public static final Object comparableEdgeKey = "y.layout.NormalizingGraphElementOrderStage.COMPARABLE_EDGE_DPKEY";

   /**
    * Instantiates an empty ElementOrderNormalizer.
    */
   public ElementOrderNormalizer() {
   }

   /**
    * Instantiates an ElementOrderNormalizer with
    * the given layout algorithm as delegate.
    */
   public ElementOrderNormalizer(LayoutAlgorithm delegate) {
      super(delegate);
   }

   public boolean canLayout(LayoutGraphModel graph) {
      return true;
   }

   /**
    * Sorts nodes and edges by their comparable values, then removes and re-inserts every element
    * in that order before running the delegate.
    */
   public void doLayout(LayoutGraphModel graph) {
      Node[] nodes = graph.getNodeArray();
      Edge[] edges = graph.getEdgeArray();

      DataProvider nodeComparableIDs = graph.getDataProvider(comparableNodeKey);
      DataProvider edgeComparableIDs = graph.getDataProvider(comparableEdgeKey);

      // Both providers are checked before anything is removed, so a missing key leaves the graph
      // untouched.
      if (nodeComparableIDs == null) {
         throw new IllegalStateException(
                 "Required DataProvider not registered with graph using key COMPARABLE_NODE_DPKEY.");
      }
      if (edgeComparableIDs == null) {
         throw new IllegalStateException(
                 "Required DataProvider not registered with graph using key COMPARABLE_EDGE_DPKEY.");
      }

      //sort nodes and edges
      Comparators.sort(nodes, Comparators.fromDataProvider(nodeComparableIDs));
      // Each array is sorted by the values its provider returns. storeElementOrders fills them
      // with current indices, so that input keeps the existing order.
      Comparators.sort(edges, Comparators.fromDataProvider(edgeComparableIDs));

      //remove all edges of the graph
      for (int i = 0; i < edges.length; i++) {
         // Edges are removed before nodes, so that each edge is taken out explicitly and can be
         // re-inserted afterwards.
         graph.removeEdge(edges[i]);
      }

      //remove all nodes of the graph
      for (int i = 0; i < nodes.length; i++) {
         graph.removeNode(nodes[i]);
      }

      //now restore the graph structure in the sorted order

      //reinsert nodes
      for (int i = 0; i < nodes.length; i++) {
         // Nodes go back first so that each edge's endpoints are in the graph when the edge
         // returns.
         graph.reInsertNode(nodes[i]);
      }

      //reinsert edges
      for (int i = 0; i < edges.length; i++) {
         graph.reInsertEdge(edges[i]);
      }

      for (int i = 0; i < edges.length; i++) {
         graph.updateEdge(edges[i]);
      }

      // The delegate sees the graph only after the reordering is complete.
      doDelegateLayout(graph);
   }
   
   
   /**
    * Stores the current indices of the nodes and the edges of the specified graph
    * in the two maps.
    */
   public static void storeElementOrders(Graph graph, DataAcceptor nodeComparableIDs,
                                                 DataAcceptor edgeComparableIDs) {

      //store node indices
      NodeCursor nodeCursor = graph.nodes();
      while (nodeCursor.ok()) {
         Node node = nodeCursor.node();
         nodeComparableIDs.put(node, new Integer(node.index()));
         nodeCursor.next();
      }

      //store edge indices
      EdgeCursor edgeCursor = graph.edges();
      while (edgeCursor.ok()) {
         Edge edge = edgeCursor.edge();
         edgeComparableIDs.put(edge, new Integer(edge.index()));
         edgeCursor.next();
      }
   }
}
