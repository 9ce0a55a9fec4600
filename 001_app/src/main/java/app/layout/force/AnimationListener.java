/*
 * Drives one layout run from frame callbacks: onStart clears the runner's stopped and paused
 * flags, prepares it with the held graph and resets the step state. Each onFrame advances the
 * runner by one step, and onEnd finishes the runner and then writes its result back into the
 * graph.
 */
package app.layout.force;

import app.layout.force.LayoutGraph;
import app.layout.engine.FrameListener;

class AnimationListener implements FrameListener {
    private final LayoutGraph layout;
    private int frameState;
    private final ForceLayoutRunner outer;

    public AnimationListener(ForceLayoutRunner runner, LayoutGraph layout) {
        this.outer = runner;
        this.layout = layout;
    }

    public void onStart() {
        this.outer.setStopped(false);
        this.outer.setPaused(false);
        this.outer.prepare(this.layout);
        this.frameState = 0;
    }

    public void onFrame(long t) {
        // Every frame resets the timing bookkeeping. Frame time and last update take the frame's
        // timestamp, the start time takes wall-clock time, and the frame and iteration counts
        // restart at 1 and 0.
        ForceLayoutRunner.setFrameTime(this.outer, t);
        ForceLayoutRunner.setStartTime(this.outer, System.currentTimeMillis());
        ForceLayoutRunner.setLastUpdate(this.outer, ForceLayoutRunner.getFrameTime(this.outer));
        ForceLayoutRunner.setFrameCount(this.outer, 1L);
        ForceLayoutRunner.setIterationCount(this.outer, 0);
        this.frameState = this.outer.step(this.frameState);
    }

    public void onEnd() {
        this.outer.finish();
        this.outer.applyResult(this.layout);
    }
}
