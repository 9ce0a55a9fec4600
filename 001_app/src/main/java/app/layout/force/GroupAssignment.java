package app.layout.force;

import app.lookup.NodeMap;
import java.util.List;

/**
 * The boundary forces that fixed groups put on the nodes, as one force: each node gets the forces
 * of the list the map holds for it.
 */
class GroupAssignment implements ForceFunction2 {
    private final NodeMap nodeLists;

    GroupAssignment(NodeMap nodeLists) {
        this.nodeLists = nodeLists;
    }

    public NodeLike calculate(LayoutNode node, LayoutContext ctx, MutableVector force) {
        Object forces = nodeLists.get(node.getId());
        if (forces instanceof List) {
            MutableVector sum = new MutableVectorImpl();
            for (Object f : (List<?>) forces) {
                sum.reset();
                force.addVector(((ForceFunction2) f).calculate(node, ctx, sum));
            }
        }
        return force;
    }
}
