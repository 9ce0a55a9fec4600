/*
 * A plain DataMap, handed out by Graph.createEdgeMap for edge keys.
 */
package app.lookup;

public class EdgeMap extends DataMap {
}
