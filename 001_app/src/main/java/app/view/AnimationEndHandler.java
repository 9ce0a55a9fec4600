package app.view;

/**
 * Ends a sync task when its animation has played.
 */
final class AnimationEndHandler implements Runnable {
    private final SyncTask task;

    AnimationEndHandler(SyncTask task) {
        this.task = task;
    }

    public void run() {
        SyncTask.setLayer(task, null);
        task.onDone();
    }
}
