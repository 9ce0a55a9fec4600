package app.layout;

import app.lookup.NodeCursor;
import java.util.Iterator;

/**
 * A graph whose nodes have boxes; app.lookup.Graph is the one implementation.
 */
public interface PositionedGraph extends LayoutSource {
    NodeCursor nodes();

    int nodeCount();

    Iterator<?> nodeObjects();
}
