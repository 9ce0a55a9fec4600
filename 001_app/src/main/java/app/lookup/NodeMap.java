/*
 * A plain DataMap, handed out by Graph.createNodeMap for node keys.
 */
package app.lookup;

public class NodeMap extends DataMap {
}
