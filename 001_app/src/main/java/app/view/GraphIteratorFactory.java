/*
 * Picks the iterator that walks a visual graph's elements from option bits in the requested value
 * plus three flags. If bits from both masks are set, a primary and a secondary walk are merged,
 * unless the graph has hierarchy info and hidden elements are included, in which case one of four
 * hierarchy iterators is returned. iterate and iterateReverse differ only in the backwards flag
 * they pass to createIterator.
 */
package app.view;

import java.util.Iterator;

public class GraphIteratorFactory implements IteratorFactory {
    /**
     * Returned whenever neither mask matches, so one shared instance serves all such calls.
     */
    private static final Iterator EMPTY_ITERATOR = new EmptyIterator();

    private boolean reverse;
    private boolean clipping;
    private boolean includeHidden;

    /**
     * Defaults: merge order not flipped, clipping on, hidden elements left out.
     */
    public GraphIteratorFactory() {
        this.reverse = false;
        this.clipping = true;
        this.includeHidden = false;
    }

    public boolean getReverse() {
        return this.reverse;
    }

    public void setReverse(final boolean allowed) {
        this.reverse = allowed;
    }

    public boolean getClipping() {
        return this.clipping;
    }

    public void setClipping(final boolean v) {
        this.clipping = v;
    }

    public boolean getIncludeHidden() {
        return this.includeHidden;
    }

    public void setIncludeHidden(final boolean show) {
        this.includeHidden = show;
    }

    @Override
    public Iterator iterateReverse(final VisualGraph rf, final int requestedDepth) {
        return this.createIterator(rf, requestedDepth, true);
    }

    @Override
    public Iterator iterate(final VisualGraph rf, final int requestedDepth) {
        return this.createIterator(rf, requestedDepth, false);
    }

    private Iterator createIterator(final VisualGraph rf, final int options, final boolean backwards) {
       final app.view.hierarchy.HierarchyInfo info = app.view.hierarchy.HierarchyInfo.of(rf);

        // Both masks must match, e.g. options 0x03 gives 0x03 & 0x51 = 0x01 and 0x03 & 0x2e =
        // 0x02.
        if ((options & 0x51) != 0 && (options & 0x2e) != 0) {
            // The walks are merged with reverse XOR backwards, so reverse set together with
            // iterateReverse yields false.
            if (info == null || !this.includeHidden) {
                // Hierarchy info reaches the primary walk only when clipping is on; the secondary
                // walk never gets it.
                if(info != null && this.clipping) {
                    return new MergedIterator(
                            new PrimaryIterator(rf, info, options, backwards),
                            new SecondaryIterator(rf, options, backwards),
                                this.reverse ^ backwards);
                } else {
                    return new MergedIterator(new PrimaryIterator(rf, options, backwards),
                            new SecondaryIterator(rf, options, backwards),
                            this.reverse ^ backwards);
                }
            } else if (this.reverse) {
                // Here hierarchy info exists and hidden elements are included; reverse and
                // backwards together select one of four iterators, each given the raw options.
                return (backwards)
                        ? new ReverseHierarchyBackwardIterator(rf, info, options)
                        : new ReverseHierarchyIterator(rf, info, options);
            } else {
                return (backwards)
                        ? new HierarchyBackwardIterator(rf, info, options)
                        : new HierarchyIterator(rf, info, options);
            }
        } else if ((options & 0x51) != 0) {
            // Only primary bits are set; hierarchy info is used only if it exists and clipping is
            // on.
            return (info == null || !this.clipping)
                    ? new PrimaryIterator(rf, options, backwards)
                    : new PrimaryIterator(rf, info, options, backwards);
        } else if ((options & 0x2e) != 0) {
            return new SecondaryIterator(rf, options, backwards);
        } else {
            // Reached for options such as 0x80, which shares no bit with either mask.
            return EMPTY_ITERATOR;
        }
    }
}
