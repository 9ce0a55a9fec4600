/*
 * Orders edges by where their targets lie relative to each other under the layouter's orientation.
 * The vector from the first target center to the second is transformed, and only the sign of its y
 * decides: positive gives -1, zero gives 0, and negative gives 1.
 */
package layout.tree.order;

import java.util.Comparator;

import layout.base.Edge;
import layout.base.Node;
import layout.geom.Point;
import layout.tree.LayoutGraph;

class SlopeComparator implements Comparator {
	
	private final OrientedTreeLayouter outer;
	
	SlopeComparator(OrientedTreeLayouter outer) {
		this.outer = outer;	
	}

	public int compare(Object o1, Object o2) {
	  final Node leftNode = ((Edge) o1).target();
    final Node rightNode = ((Edge) o2).target();
	  final LayoutGraph graph =
	    (LayoutGraph) leftNode.getGraph();
	  
    final Point leftSlope = new Point(
        graph.getCenterX(rightNode) - graph.getCenterX(leftNode),
        graph.getCenterY(rightNode)
            - graph.getCenterY(leftNode));

    final Point slope = Orientations.transform(outer.orientation, leftSlope);
    if (slope.getY() == 0) {
      return 0;
    } else {
      return slope.getY() > 0 ? -1 : 1;
    }
	}
}
