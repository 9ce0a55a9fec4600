package app.layout.elements;

import app.lookup.DataProvider;
import app.lookup.Edge;
import app.lookup.Node;

/**
 * The graph a layout algorithm runs on; app.lookup.Graph is the implementation.
 */
public interface LayoutGraphModel {
    Node[] getNodeArray();

    Edge[] getEdgeArray();

    <T extends DataProvider> T getDataProvider(Object key);

    void removeNode(Node node);

    void removeEdge(Edge edge);

    void reInsertNode(Node node);

    void reInsertEdge(Edge edge);

    void updateEdge(Edge edge);
}
