/*
 * Carries the state that one layout run shares with its forces and steps: the snapshot graph, the
 * driver that supplies scale, limit and distance settings, the current temperature and iteration,
 * the start time and a random source. It also holds two handles, which release gives up at the end
 * of the run.
 */
package app.layout.force;

import app.util.Handle;
import app.util.HandleSource;
import app.util.LayoutRandom;

public class LayoutContext {
    /**
     * The same StepState is returned both as a LayoutGraph and as the snapshot.
     */
    private StepState graph;
    private OrganicDriver driver;
    private double temperature;
    private int iteration;
    private long startTime;
    private LayoutRandom random;

    private Handle defaultRandom;
    private Handle seededRandom;

    protected LayoutContext() {
    }

    LayoutContext(final StepState graph, final OrganicDriver driver) {
        // Defaults to a fixed seed and a handle from the current source.
        this(graph, driver, true, true);
    }

    LayoutContext(final StepState graph, final OrganicDriver driver, final boolean useSeed,
                  final boolean seedEnabled) {
        this.graph = graph;
        this.driver = driver;
        // The start time is taken at construction, so getElapsed counts from here.
        startTime = System.currentTimeMillis();

        // Without a seed, the random source uses LayoutRandom's no-argument constructor.
        if (useSeed) {
            // fixed seed for repeatable results
            this.random = new LayoutRandom(1337L);
        } else {
            this.random = new LayoutRandom();
        }

        defaultRandom = HandleSource.DEFAULT.open();
        // With seedEnabled false both fields hold the same handle, so release disposes the default
        // handle as well.
        seededRandom = seedEnabled ? HandleSource.current().open() : defaultRandom;
    }

    OrganicDriver getDriver() {
        return driver;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getTemperature() {
        return temperature;
    }

    void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public LayoutGraph getGraph() {
        return graph;
    }

    void setGraph(StepState graph) {
        this.graph = graph;
    }

    public int getIteration() {
        return iteration;
    }

    void setIteration(int iteration) {
        this.iteration = iteration;
    }

    public LayoutRandom getRandom() {
        return random;
    }

    /**
     * Wall-clock milliseconds since construction.
     */
    public long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }

    StepState getSnapshot() {
        return graph;
    }

    public double getScale() {
        return driver.getScale();
    }

    public double getLimit() {
        return driver.getLimit();
    }

    public double getPreferredEdgeLength() {
        return getDriver().getPreferredEdgeLength();
    }

    public double getMinimalNodeDistance() {
        return getDriver().getMinimalNodeDistance();
    }

    Handle getDefaultRandom() {
        return defaultRandom;
    }

    Handle getSeededRandom() {
        return seededRandom;
    }

    /**
     * Call release only once: seededRandom is null afterwards, so a second call would throw a
     * NullPointerException.
     */
    void release() {
        defaultRandom = null;
        seededRandom.dispose();
        seededRandom = null;
    }
}
