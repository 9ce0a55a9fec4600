package app.layout.force;

/**
 * Runs an organic layout as an animation: each frame runs steps for at most the frame budget, and
 * the end writes the result into the graph. The run can be paused or stopped between frames.
 */
class ForceLayoutRunner {
    /** Frame state: the run goes on. */
    static final int RUNNING = 0;
    /** Frame state: the run is done. */
    static final int DONE = 1;

    private final OrganicDriver driver;
    private final long frameBudget;
    private boolean stopped;
    private boolean paused;
    private long frameTime;
    private long startTime;
    private long lastUpdate;
    private long frameCount;
    private int iterationCount;

    ForceLayoutRunner(OrganicDriver driver, long frameBudget) {
        this.driver = driver;
        this.frameBudget = frameBudget;
    }

    void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    void prepare(LayoutGraph layout) {
        driver.start(layout.getRawGraph());
    }

    /** Runs steps until the frame budget is used; returns DONE once the run is over or stopped. */
    int step(int frameState) {
        if (frameState == DONE || stopped) {
            return DONE;
        }
        if (paused) {
            return RUNNING;
        }
        while (System.currentTimeMillis() - startTime <= frameBudget) {
            if (!driver.step()) {
                return DONE;
            }
            iterationCount++;
        }
        frameCount++;
        return RUNNING;
    }

    void finish() {
        stopped = true;
    }

    /** Writes the node centres of the run into the layout's graph (the one prepare started on). */
    void applyResult(LayoutGraph layout) {
        driver.finish();
    }

    static void setFrameTime(ForceLayoutRunner runner, long time) {
        runner.frameTime = time;
    }

    static long getFrameTime(ForceLayoutRunner runner) {
        return runner.frameTime;
    }

    static void setStartTime(ForceLayoutRunner runner, long time) {
        runner.startTime = time;
    }

    static void setLastUpdate(ForceLayoutRunner runner, long time) {
        runner.lastUpdate = time;
    }

    static void setFrameCount(ForceLayoutRunner runner, long count) {
        runner.frameCount = count;
    }

    static void setIterationCount(ForceLayoutRunner runner, int count) {
        runner.iterationCount = count;
    }
}
