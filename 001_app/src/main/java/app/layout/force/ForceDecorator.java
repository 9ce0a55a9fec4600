/*
 * Wraps another LayoutContext and forwards every getter, setter and release to it, except
 * getRandom. getRandom returns a separate LayoutRandom that is seeded once, at construction, from
 * the wrapped context's random. Temperature, iteration and graph changes made through the wrapper
 * reach the wrapped context. Random draws made through the wrapper do not advance the wrapped
 * context's sequence.
 */
package app.layout.force;

import app.util.LayoutRandom;
import app.util.Handle;

class ForceDecorator extends LayoutContext {
   private final LayoutContext delegate;
   private LayoutRandom random2;

   ForceDecorator(LayoutContext delegate) {
      this.delegate = delegate;
      // Taking the seed consumes one nextInt from the wrapped context's random, so each new
      // wrapper advances that sequence by one draw.
      this.random2 = new LayoutRandom(delegate.getRandom().nextInt());
   }

   OrganicDriver getDriver() {
      return this.delegate.getDriver();
   }

   public long getStartTime() {
      return this.delegate.getStartTime();
   }

   public double getTemperature() {
      return this.delegate.getTemperature();
   }

   void setTemperature(double temperature) {
      this.delegate.setTemperature(temperature);
   }

   public LayoutGraph getGraph() {
      return this.delegate.getGraph();
   }

   void setGraph(StepState state) {
      this.delegate.setGraph(state);
   }

   public int getIteration() {
      return this.delegate.getIteration();
   }

   void setIteration(int iteration) {
      this.delegate.setIteration(iteration);
   }

   public LayoutRandom getRandom() {
      return this.random2;
   }

   public long getElapsed() {
      return this.delegate.getElapsed();
   }

   StepState getSnapshot() {
      return this.delegate.getSnapshot();
   }

   public double getScale() {
      return this.delegate.getScale();
   }

   public double getLimit() {
      return this.delegate.getLimit();
   }

   Handle getDefaultRandom() {
      return this.delegate.getDefaultRandom();
   }

   Handle getSeededRandom() {
      return this.delegate.getSeededRandom();
   }

   void release() {
      this.delegate.release();
   }
}
