package app.layout.force;

import app.layout.grouping.Grouping;
import app.lookup.NodeList;

/**
 * The pieces a layout needs for grouped graphs: the group sizing run at the start, the force that
 * keeps the members of a group together, and the resizing of the groups at each step.
 */
public class GroupSupport {
    Grouping grouping;
    NodeList groupNodes;
    private final NeighborRepulsionForce nodeModel = new NeighborRepulsionForce(this);
    private final SpringForce edgeModel = new SpringForce();

    public GroupCallback createInitializer() {
        return new GroupSizeCalculator(this);
    }

    public ForceFunction2 createForce() {
        CompositeForce force = new CompositeForce();
        force.addForce(new Toggleable() {
            public NodeLike calculate(LayoutNode n, LayoutContext ctx, MutableVector out) {
                return nodeModel.calculate(n, ctx, out);
            }
        });
        force.addForce(new Toggleable() {
            public NodeLike calculate(LayoutNode n, LayoutContext ctx, MutableVector out) {
                return edgeModel.calculate(n, ctx, out);
            }
        });
        return force;
    }

    public GroupCallback createGroupCallback() {
        return new SizeAdjuster(this);
    }

    /** The force among the members of a group. */
    public Object getNodeModel() {
        return nodeModel;
    }

    /** The force from a node to its group. */
    public Object getEdgeModel() {
        return edgeModel;
    }

    static Grouping getGrouping(GroupSupport support) {
        return support.grouping;
    }

    static NodeList getNodes(GroupSupport support) {
        return support.groupNodes;
    }
}
