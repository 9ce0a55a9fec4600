package examples;

import layout.base.Edge;
import layout.base.EdgeCursor;
import layout.base.Node;
import layout.base.NodeMap;
import layout.tree.EdgeLayout;
import layout.tree.LayoutGraph;
import layout.tree.order.HVTreeLayouter;
import layout.util.NodeMaps;

/**
 * The layout library's start: builds a small graph, runs each layout job and prints the coordinates.
 * Usage: LayoutExample [job], where job is one of the words below; with no word every job runs.
 */
public final class LayoutExample {
    private LayoutExample() {
    }

    public static void main(String[] args) throws Exception {
        String job = args.length > 0 ? args[0] : "all";
        switch (job) {
            case "all":
                tree();
                break;
            case "tree":
                tree();
                break;
            default:
                System.err.println("unknown job: " + job);
                System.exit(2);
        }
    }

    /** Horizontal-vertical tree layout of a small tree: node b stacks its children downward. */
    static String tree() {
        LayoutGraph graph = new LayoutGraph();
        String[] names = {"root", "a", "b", "c", "a1", "b1", "b2"};
        Node[] n = new Node[names.length];
        for (int i = 0; i < n.length; i++) {
            n[i] = graph.createNode();
        }
        graph.setSize(n[0], 40, 30);
        int[][] edges = {{0, 1}, {0, 2}, {0, 3}, {1, 4}, {2, 5}, {2, 6}};
        for (int[] e : edges) {
            graph.createEdge(n[e[0]], n[e[1]]);
        }
        NodeMap orientation = NodeMaps.create();
        for (Node node : n) {
            orientation.set(node, HVTreeLayouter.HORIZONTAL_SUBTREE_KEY);
        }
        orientation.set(n[2], HVTreeLayouter.VERTICAL_SUBTREE_KEY);
        graph.addDataProvider(HVTreeLayouter.SUBTREE_ORIENTATION_KEY, orientation);
        HVTreeLayouter layouter = new HVTreeLayouter();
        layouter.setSiblingSpacing(20);
        layouter.setLevelSpacing(15);
        layouter.layout(graph);
        StringBuilder out = new StringBuilder("tree (HV, sibling spacing 20, level spacing 15)\n");
        for (int i = 0; i < n.length; i++) {
            out.append(String.format("  node %-4s at (%.1f, %.1f) size %.0fx%.0f%n", names[i],
                graph.getX(n[i]), graph.getY(n[i]), graph.getWidth(n[i]), graph.getHeight(n[i])));
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            out.append("  edge ").append(names[e.source().index()]).append("->")
                .append(names[e.target().index()]).append(": ")
                .append(String.format("(%.1f, %.1f)", graph.getCenterX(e.source()), graph.getCenterY(e.source())));
            EdgeLayout path = graph.getEdgeLayout(e);
            for (int i = 0; i < path.pointCount(); i++) {
                out.append(String.format(" (%.1f, %.1f)", path.getPoint(i).getX(), path.getPoint(i).getY()));
            }
            out.append(String.format(" (%.1f, %.1f)%n", graph.getCenterX(e.target()), graph.getCenterY(e.target())));
        }
        System.out.print(out);
        return out.toString();
    }
}
