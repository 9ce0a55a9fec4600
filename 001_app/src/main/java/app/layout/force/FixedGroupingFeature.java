/*
 * Feature that requires the base force feature, installs FixedGroupLayouter as the layout stage,
 * and registers a grouping initializer together with a group callback built on that same
 * initializer.
 */
package app.layout.force;

public class FixedGroupingFeature extends LayoutFeature {
    public static final Object fixedGroupNodeKey = "y.layout.organic.generic.FixedGroupingFeature.FIXED_GROUP_NODE_DP_KEY";

    public void configure(LayoutConfiguration result) {
        super.configure(result);
        this.requireFeature(result, BaseForceFeature.class);
        result.setLayoutStage(new FixedGroupLayouter());
        GroupingInitializer init = new GroupingInitializer(result);
        result.addInitializer(init);
        result.addGroupCallback(new GroupingAdapter(this, init));
    }
}
