/*
 * Empty class whose type serves as an extra constructor parameter, as in ForceApplier's
 * subclasses.
 */
package app.layout.force;

class ConstructorMarker {
}
