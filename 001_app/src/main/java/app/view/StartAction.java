package app.view;

/**
 * The first step of a sync task: initializes and finishes it; when no animation ended it, the task
 * is done right after.
 */
final class StartAction implements Runnable {
    private final SyncTask task;

    StartAction(SyncTask task) {
        this.task = task;
    }

    public void run() {
        i.data.TaskContext context = new i.data.TaskContext(task.options);
        task.initialize(context);
        task.finish(context);
        if (!task.done) {
            task.onDone();
        }
    }
}
