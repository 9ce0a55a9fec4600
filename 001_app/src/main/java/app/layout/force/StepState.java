package app.layout.force;

import app.graph.GraphEdge;
import app.graph.GraphNode;
import app.layout.elements.Element;
import app.lookup.Edge;
import app.lookup.EdgeCursor;
import app.lookup.Graph;
import app.lookup.Node;
import app.lookup.NodeCursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of a force layout run over one graph: a NodeState per node and a SpringEdge per edge,
 * the temperature and the movement of the last step. Nodes added to the graph during the run get
 * their state when first asked for.
 */
public class StepState implements LayoutGraph {
    private final Graph graph;
    private final OrganicDriver driver;
    private final Map<Node, NodeState> nodes = new HashMap<>();
    private final Map<Edge, SpringEdge> edges = new HashMap<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private int version;
    private double area = 1.0;

    StepState(Graph graph, OrganicDriver driver) {
        this.graph = graph;
        this.driver = driver;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            getNodeState(nc.node());
        }
    }

    public Graph getGraph() {
        return graph;
    }

    public Graph getRawGraph() {
        return graph;
    }

    public Element getRootElement() {
        return graph::getDataProvider;
    }

    /** Changes whenever nodes get a state, so step orders built on the node set are rebuilt. */
    public int getVersion() {
        return version;
    }

    public NodeState getNodeState(GraphNode graphNode) {
        Node node = (Node) graphNode;
        NodeState state = nodes.get(node);
        if (state == null) {
            state = new NodeState(node, graph.getCenterX(node), graph.getCenterY(node), graph.getWidth(node), graph.getHeight(node));
            nodes.put(node, state);
            version++;
        }
        return state;
    }

    public NodeState getLayoutNode(GraphNode node) {
        return getNodeState(node);
    }

    public NodeState getNodeData(GraphNode node) {
        return getNodeState(node);
    }

    public NodeState getState(GraphNode node) {
        return getNodeState(node);
    }

    public NodeState getSimNode(GraphNode node) {
        return getNodeState(node);
    }

    public SpringEdge getEdgeState(GraphEdge graphEdge) {
        Edge edge = (Edge) graphEdge;
        SpringEdge state = edges.get(edge);
        if (state == null) {
            state = new SpringEdge(this, edge);
            state.setLength(driver.getPreferredEdgeLength());
            edges.put(edge, state);
        }
        return state;
    }

    public SpringEdge getLayoutEdge(GraphEdge edge) {
        return getEdgeState(edge);
    }

    /** Runs the task at the end of the current step (at the end of the setup, before the first). */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    void runTasks() {
        List<Runnable> pending = new ArrayList<>(tasks);
        tasks.clear();
        pending.forEach(Runnable::run);
    }

    /** Ends a step: the graph takes the node centres, then the queued tasks run. */
    void finishStep(double moved) {
        commit();
        runTasks();
        area = Math.min(1.0, moved / Math.max(1, nodes.size()) / driver.getScale());
    }

    /** Writes the node centres back into the graph. */
    void commit() {
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            NodeState s = getNodeState(nc.node());
            graph.setCenter(nc.node(), s.getX(), s.getY());
        }
    }

    public double getTemperature() {
        if (nodes.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (NodeState s : nodes.values()) {
            sum += s.getHeat();
        }
        return sum / nodes.size();
    }

    public double getArea() {
        return area;
    }

    public int getNodeCount() {
        return graph.nodeCount();
    }

    public int getEdgeCount() {
        return graph.edgeCount();
    }

    public double getMinX() {
        double v = Double.MAX_VALUE;
        for (NodeState s : nodes.values()) {
            v = Math.min(v, s.getPadLeft());
        }
        return v;
    }

    public double getMaxX() {
        double v = -Double.MAX_VALUE;
        for (NodeState s : nodes.values()) {
            v = Math.max(v, s.getPadRight());
        }
        return v;
    }

    public double getMinY() {
        double v = Double.MAX_VALUE;
        for (NodeState s : nodes.values()) {
            v = Math.min(v, s.getPadTop());
        }
        return v;
    }

    public double getMaxY() {
        double v = -Double.MAX_VALUE;
        for (NodeState s : nodes.values()) {
            v = Math.max(v, s.getY() + s.getHeight() / 2);
        }
        return v;
    }

    public double getWidth() {
        return getMaxX() - getMinX();
    }

    public double getHeight() {
        return getMaxY() - getMinY();
    }

    public double getSpacingX() {
        return driver.getMinimalNodeDistance();
    }

    public double getSpacingY() {
        return driver.getMinimalNodeDistance();
    }

    public NodeLike getBounds() {
        return new MutableVectorImpl(getWidth(), getHeight(), 0);
    }
}
