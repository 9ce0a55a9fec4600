package examples;

import app.layout.elements.DefaultPortFinder;
import app.layout.elements.EdgeLabelLayouter;
import app.layout.elements.ElementOrderNormalizer;
import app.layout.elements.GraphLayoutData;
import app.layout.elements.LabelKeys;
import app.layout.elements.LayoutStageChain;
import app.layout.elements.PortSideConstraint;
import app.layout.elements.RouteOptions;
import app.layout.elements.RouteSpec;
import app.layout.force.ControlPanel;
import app.layout.force.OrganicDriver;
import app.layout.force.OrganicLayoutPanel;
import app.layout.force.OrganicLayoutSettings;
import app.layout.force.OrganicSettings;
import app.lookup.DataMap;
import app.lookup.Graph;
import app.view.EditorPane;
import app.view.GraphCanvas;
import app.view.NodeVisual;
import app.view.VisualGraph;
import app.view.VisualGraphCopyFactory;
import app.view.hierarchy.HierarchyInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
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
 * Usage: LayoutExample [job], where job is one of the words below; with no word every job runs
 * (all but the windows of "panel" and "view").
 */
public final class LayoutExample {
    private LayoutExample() {
    }

    public static void main(String[] args) throws Exception {
        String job = args.length > 0 ? args[0] : "all";
        switch (job) {
            case "all":
                tree();
                organic();
                labels();
                break;
            case "organic":
                organic();
                break;
            case "labels":
                labels();
                break;
            case "panel":
                showPanel();
                break;
            case "tree":
                tree();
                break;
            case "view":
                showView();
                break;
            default:
                System.err.println("unknown job: " + job);
                System.exit(2);
        }
    }

    /** A small graph: a square a-b-c-d with a diagonal a-c and two leaves e, f at a; all nodes in a row. */
    public static Graph sampleGraph() {
        return sampleGraph(new Graph());
    }

    static <G extends Graph> G sampleGraph(G g) {
        app.lookup.Node[] n = new app.lookup.Node[6];
        for (int i = 0; i < n.length; i++) {
            n[i] = g.createNode();
            g.setLocation(n[i], i * 10, (i % 2) * 10);
        }
        int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {0, 2}, {0, 4}, {0, 5}};
        for (int[] e : edges) {
            g.createEdge(n[e[0]], n[e[1]]);
        }
        return g;
    }

    /** Force-directed layout with the organic settings' forces. */
    public static Graph organic() {
        Graph g = sampleGraph();
        OrganicDriver driver = new OrganicDriver();
        new OrganicLayoutSettings().addControls(new ControlPanel(driver));
        new OrganicSettings().configure(driver);
        driver.doLayout(g);
        print("organic", g);
        return g;
    }

    /**
     * Edge routes and labels through a chain of layout stages: the element order is normalized, the
     * organic layout places the nodes, the port finder connects each edge to a side of its nodes
     * (edge n0->n4 must leave n0 at the top), and the edge label layouter places one 30x10 label
     * per edge, all starting in the middle of their edges.
     */
    public static GraphLayoutData labels() {
        GraphLayoutData g = sampleGraph(new GraphLayoutData());
        DataMap nodeIds = g.createMap();
        DataMap edgeIds = g.createMap();
        ElementOrderNormalizer.storeElementOrders(g, nodeIds, edgeIds);
        g.addDataProvider(ElementOrderNormalizer.comparableNodeKey, nodeIds);
        g.addDataProvider(ElementOrderNormalizer.comparableEdgeKey, edgeIds);
        DataMap sides = g.createMap();
        sides.put(g.getEdgeArray()[5], PortSideConstraint.create(PortSideConstraint.NORTH, true));
        g.addDataProvider(DefaultPortFinder.SOURCE_PORT_KEY, sides);
        DataMap labels = g.createMap();
        for (app.lookup.Edge e : g.getEdgeArray()) {
            labels.put(e, new RouteSpec[] {new RouteSpec(30, 10, 0.5, 0, new RouteOptions(false, false, (byte) 0, true, true))});
        }
        g.addDataProvider(LabelKeys.KEY, labels);
        OrganicDriver organic = new OrganicDriver();
        new OrganicLayoutSettings().addControls(new ControlPanel(organic));
        LayoutStageChain chain = new LayoutStageChain(new DefaultPortFinder(g, null), organic);
        chain.prepend(new ElementOrderNormalizer());
        chain.prepend(new EdgeLabelLayouter());
        chain.doLayout(g);
        print("labels (edge routes and labels)", g);
        for (app.lookup.Edge e : g.getEdgeArray()) {
            System.out.println("label of " + e + " " + ((RouteSpec[]) labels.get(e))[0].getResult());
        }
        return g;
    }

    /**
     * The organic settings panel: its controls bound to an organic layout, which then lays out the
     * sample graph with the panel's forces.
     */
    public static ControlPanel panel() {
        OrganicDriver driver = new OrganicDriver();
        ControlPanel panel = new OrganicLayoutPanel(true).createPanel(driver);
        Graph g = sampleGraph();
        driver.doLayout(g);
        print("panel (organic layout with the panel's forces)", g);
        return panel;
    }

    /** Shows the panel in a window until it is closed. */
    static void showPanel() throws Exception {
        ControlPanel panel = panel();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Organic layout settings");
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * The graph view's sample: the sample graph, labelled and placed by the organic layout, and a
     * group node (the last node) to its right.
     */
    public static VisualGraph visualGraph() {
        VisualGraph g = sampleGraph(new VisualGraph());
        OrganicDriver driver = new OrganicDriver();
        new OrganicLayoutSettings().addControls(new ControlPanel(driver));
        new OrganicSettings().configure(driver);
        driver.doLayout(g);
        app.lookup.Node[] n = g.getNodeArray();
        double right = Double.NEGATIVE_INFINITY;
        for (app.lookup.Node node : n) {
            g.getNodeVisual(node).setLabel(node.toString());
            right = Math.max(right, g.getX(node) + g.getWidth(node));
        }
        NodeVisual groupVisual = new NodeVisual(right + 60, g.getY(n[0]) - 60, 160, 120, "group");
        groupVisual.setPrimaryColor(new java.awt.Color(220, 230, 250));
        HierarchyInfo info = new HierarchyInfo(g);
        info.setGroup(g.createNode(groupVisual), true);
        return g;
    }

    /**
     * The graph view in a window: shows the sample graph, fits it to the window, drags n5 into the
     * group in the edit mode, copies the visual graph, then switches to the magnifier and magnifies
     * n0. Returns the editor (its window stays open).
     */
    public static EditorPane showView() throws Exception {
        VisualGraph g = visualGraph();
        EditorPane[] pane = new EditorPane[1];
        SwingUtilities.invokeAndWait(() -> {
            pane[0] = new EditorPane(g);
            JFrame frame = new JFrame("Graph view");
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.add(pane[0]);
            frame.setSize(720, 520);
            frame.setVisible(true);
        });
        GraphCanvas canvas = pane[0].getView();
        app.lookup.Node[] n = g.getNodeArray();
        SwingUtilities.invokeAndWait(() -> {
            act(pane[0], "Fit");
            System.out.printf(java.util.Locale.ROOT, "fit: zoom %.2f, view point %s%n", canvas.getZoom(), canvas.getViewPoint());
            act(pane[0], "Edit");
            mouse(canvas, MouseEvent.MOUSE_PRESSED, canvas.toView(g.getCenterX(n[5]), g.getCenterY(n[5])));
            Point into = canvas.toView(g.getCenterX(n[6]), g.getCenterY(n[6]) + 20);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, into);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, into);
            System.out.println("mode " + pane[0].getMode() + ": dragged n5, its group is " + HierarchyInfo.of(g).getParent(n[5]));
            print("copy of the visual graph", new VisualGraphCopyFactory().copy(g));
            act(pane[0], "Magnify");
            Point p0 = canvas.toView(g.getCenterX(n[0]), g.getCenterY(n[0]));
            mouse(canvas, MouseEvent.MOUSE_MOVED, p0);
            System.out.println("mode " + pane[0].getMode() + ": magnifier at n0 " + p0);
        });
        return pane[0];
    }

    private static void act(EditorPane pane, String action) {
        pane.getAction(action).actionPerformed(new ActionEvent(pane.getView(), ActionEvent.ACTION_PERFORMED, action));
    }

    private static void mouse(GraphCanvas canvas, int id, Point p) {
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(),
            id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    static void print(String title, Graph g) {
        System.out.println("== " + title);
        for (app.lookup.NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
            app.lookup.Node n = nc.node();
            System.out.printf(java.util.Locale.ROOT, "node %s center (%.1f, %.1f)%n", n, g.getCenterX(n), g.getCenterY(n));
        }
        for (app.lookup.EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            app.lookup.Edge e = ec.edge();
            System.out.println("edge " + e + " path " + g.getPath(e));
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
