/*
 * Empty class with no members, state or behaviour.
 */
package layout.tree.order;

class Marker {

}
