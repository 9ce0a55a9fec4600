package app.view;

import java.util.Map;

/**
 * A task that moves a source element to its target (the data provider's value for the source);
 * steps are scheduled in order, and when done the result is the target.
 */
abstract class AbstractSyncTask {
    final Map services;
    final SourceElement source;
    final SourceElement target;
    final Object options;
    Object result;
    private boolean started;
    boolean done;

    AbstractSyncTask(SyncController outer, SourceElement source, GraphModel graph, i.data.DataProvider dataProvider, boolean bendsOnly) {
        this.services = outer.services;
        this.source = source;
        this.target = (SourceElement) dataProvider.get(source);
        this.options = bendsOnly;
    }

    protected abstract void initialize(i.data.TaskContext context);

    protected abstract void finish(i.data.TaskContext context);

    void start() {
        if (started) {
            throw new IllegalStateException("started twice");
        }
        started = true;
    }

    /** Runs the step now, in the caller's thread. */
    void schedule(Runnable step) {
        step.run();
    }

    protected void onDone() {
        done = true;
        result = target;
    }
}
