/*
 * Orders edges by their targets' center y, or center x when verticalFirst is false, with the
 * result multiplied by the sign.
 */
package layout.tree.order;

import java.util.Comparator;

import layout.base.Edge;
import layout.tree.LayoutGraph;
import layout.util.Comparisons;

final class SubtreeComparator implements Comparator {

	private final boolean verticalFirst;
  private int sign = 1;
  
  public int getSign() {
    return sign;
  }
  
  /**
   * The sign only scales the result: negative values reverse the order, and zero makes all edges
   * equal.
   */
  public void setSign(int sign) {
    this.sign = sign;
  }
  
	SubtreeComparator(boolean verticalFirst) {
		this.verticalFirst = verticalFirst;
	}

	public int compare(Object o1, Object o2) {
		Edge e1 =
			(Edge) o1;
		Edge e2 =
			(Edge) o2;
		int c;
		LayoutGraph graph = (LayoutGraph) e1.getGraph();
		if(verticalFirst) {
			c = Comparisons.compare(graph.getCenterY(e1.target()), graph.getCenterY(e2.target()));
		}
		else {
			c = Comparisons.compare(graph.getCenterX(e1.target()), graph.getCenterX(e2.target()));
		}
		return sign * c;
	}
}
