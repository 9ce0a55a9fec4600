/*
 * Contract for computing one scalar value for a node from the layout context.
 */
package app.layout.force;

interface ForceFunction {
    double computeScalar(LayoutNode node, LayoutContext context);
}
