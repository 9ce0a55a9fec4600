/*
 * List of edges; popEdge takes off the last item, cast to Edge.
 */
package layout.base;

public class EdgeList extends ItemList {

  public Edge popEdge() {
    return (Edge) pop();
  }
}
