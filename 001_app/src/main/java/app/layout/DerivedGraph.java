package app.layout;

import app.lookup.Graph;

/**
 * A graph made from another one, whose boxes live in the original's layout.
 */
public interface DerivedGraph {
    Graph getOriginalGraph();

    LayoutSource getOriginalLayout();
}
