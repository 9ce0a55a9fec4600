/*
 * Layout stage that runs its wrapped algorithm first and then fits the content of each group
 * flagged as fixed back inside that group's bounds. Each non-fixed node is mapped to its nearest
 * fixed ancestor, a GroupReducer handles one fixed group at a time, and the nodes are fitted into
 * the group rectangle minus its insets. Nodes not marked movable can be hidden during the fit.
 */
package app.layout.force;

import app.geom.Insets;
import app.layout.elements.DelegatingLayoutStage;
import app.layout.elements.LayoutAlgorithm;
import app.layout.elements.LayoutGraph;
import app.layout.elements.LayoutGraphModel;
import app.layout.grouping.Grouping;
import app.layout.grouping.GroupingKeys;
import app.layout.tools.LayoutTool;
import app.lookup.DataProvider;
import app.lookup.Node;
import app.lookup.NodeCursor;
import app.lookup.NodeList;
import app.lookup.NodeMap;
import app.subgraph.GroupReducer;
import app.subgraph.NodeHider;

import java.util.HashSet;

class FixedGroupLayouter extends DelegatingLayoutStage {
    public FixedGroupLayouter(LayoutAlgorithm iWrappee) {
        super(iWrappee);
    }

    public FixedGroupLayouter() {
    }

    /**
     * Accepts every graph. Without grouping or without the fixed-group provider, doLayout only
     * runs the delegate.
     */
    public boolean canLayout(LayoutGraphModel layout) {
        return true;
    }

    public void doLayout(LayoutGraphModel model) {
        LayoutGraph layout = (LayoutGraph) model;
        // The delegate runs first, so the fit below works on its final coordinates.
        if (getDelegate() != null) {
            getDelegate().doLayout(layout);
        }

        DataProvider groupInsetsDP = layout.getDataProvider(GroupingKeys.GROUP_INSETS_KEY);
        DataProvider fixedGroupNodeMapper = layout.getDataProvider(FixedGroupingFeature.fixedGroupNodeKey);
        if (!Grouping.isFlat(layout) && fixedGroupNodeMapper != null) {
            Insets defaultInsets = new Insets(5.0D, 5.0D, 5.0D, 5.0D);
            Grouping grouping = new Grouping(layout);
            NodeMap groupMap = layout.createNodeMap();
            HashSet fixedNodes = new HashSet();
            NodeList fixedGroups = new NodeList();

            // collect the fixed groups and map every other node to its nearest fixed ancestor
            for (NodeCursor nc = layout.nodes(); nc.ok(); nc.next()) {
                // Group nodes not flagged fixed take the else branch and are mapped like ordinary
                // nodes.
                Node node = nc.node();
                if (grouping.isGroupNode(node) && fixedGroupNodeMapper.getBool(node)) {
                    if (fixedNodes.add(node)) {
                        fixedGroups.add(node);
                    }
                } else {
                    Node parent = grouping.getParent(node);
                    // The root itself is never tested, so a node with no fixed ancestor is mapped
                    // to the root.
                    while (parent != grouping.getRoot()) {
                        if (fixedGroupNodeMapper.getBool(parent)) {
                            break;
                        }
                        parent = grouping.getParent(parent);
                    }
                    groupMap.set(node, parent);
                }
            }

            // fit the content of each fixed group into the group's inner bounds
            GroupReducer reducer = new GroupReducer(layout, groupMap);
            for (NodeCursor nc = fixedGroups.nodes(); nc.ok(); nc.next()) {
                Node group = nc.node();
                reducer.reduceTo((Object) group);
                // Insets default to 5 on every side and are replaced only when the provider yields
                // a non-null value for this group. Example: a group at (100, 50), 200 by 120, with
                // default insets gives the target rectangle x 105, y 55, width 190, height 110.
                Insets insets = defaultInsets;
                if (groupInsetsDP != null) {
                    Insets groupInsets = Insets.valueOf(groupInsetsDP.get(group));
                    if (groupInsets != null) {
                        insets = groupInsets;
                    }
                }

                double x = layout.getX(group) + insets.left;
                double y = layout.getY(group) + insets.top;
                double w = layout.getWidth(group) - insets.left - insets.right;
                double h = layout.getHeight(group) - insets.top - insets.bottom;
                NodeHider hider = new NodeHider(layout);
                // When a will-move provider exists, every node it reports as false is hidden, so
                // fitIntoRectangle only shifts the movable ones. All nodes are unhidden again
                // before the next group.
                DataProvider movableNodeDP = layout.getDataProvider(Layouter.WILL_MOVE_NODE_DP_KEY);
                if (movableNodeDP != null) {
                    for (NodeCursor nc2 = layout.nodes(); nc2.ok(); nc2.next()) {
                        Node other = nc2.node();
                        if (!movableNodeDP.getBool(other)) {
                            hider.hide(other);
                        }
                    }
                }

                LayoutTool.fitIntoRectangle(layout, x, y, w, h);
                if (movableNodeDP != null) {
                    hider.unhideAll();
                }
            }

            // Cleanup runs once, after every fixed group has been fitted; the node map was created
            // on the graph and is disposed there.
            reducer.restore();
            layout.disposeNodeMap(groupMap);
            grouping.dispose();
        }
    }
}
