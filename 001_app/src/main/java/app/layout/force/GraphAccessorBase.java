package app.layout.force;

/**
 * Base of the accessors that reach the layout state of a driver's graph.
 */
public abstract class GraphAccessorBase {
    protected LayoutDriver owner;
}
