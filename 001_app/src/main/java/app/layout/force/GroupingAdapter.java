/*
 * Group callback that ignores the context and passes the step state to the initializer's
 * applyResults, which disposes its node map and applies any registered assignment.
 */
package app.layout.force;

class GroupingAdapter implements GroupCallback {
   private final GroupingInitializer initializer;
   private final FixedGroupingFeature feature;

   GroupingAdapter(FixedGroupingFeature feature, GroupingInitializer initializer) {
      this.feature = feature;
      this.initializer = initializer;
   }

   public void onGroups(LayoutContext context, StepState state) {
      this.initializer.applyResults(state);
   }
}
