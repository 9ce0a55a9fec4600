/*
 * Adds a random jitter between -1 and 1 to each of the three components, drawn from the context's
 * LayoutRandom, without resetting the vector first.
 */
package app.layout.force;

class RandomDisplacement implements ForceFunction2 {
    public NodeLike calculate(LayoutNode n, LayoutContext context, MutableVector p) {
        p.add(context.getRandom().nextDouble(-1, 1),
                context.getRandom().nextDouble(-1, 1),
                context.getRandom().nextDouble(-1, 1));
        return p;
    }
}
