/*
 * Task that animates a target into place, or applies it at once when no animation can be made.
 * initialize lets the A service from services, if present, prepare the target, then makes a
 * blocking layer and asks the controller for an animation, smoothing it if settings say so. finish
 * plays that animation, and onDone reports any result and then runs the done callback.
 */
package app.view;

class SyncTask extends AbstractSyncTask {

  SyncTask(final SyncController outer, SourceElement srcNode, GraphModel graph, i.data.DataProvider dataProvider, boolean bendsOnly, final ResultListener animationCallback, final Runnable doneCallback) {
    super(outer, srcNode, graph, dataProvider, bendsOnly);
    this.outer = outer;
    listener = animationCallback;
    doneListener = doneCallback;
  }

  protected void initialize(i.data.TaskContext context) {
    i.v.w.A aHandler = (i.v.w.A) services.get(SyncController.handlerClass == null ? (SyncController.handlerClass = SyncController.loadClass("i.v.w.A")) : SyncController.handlerClass);
    if (aHandler != null) {
      aHandler.prepare(target);
    }
    layer = SyncTask.this.outer.createLayer();
    layer.setBlocking(true);
    pathHandle = SyncTask.this.outer.createAnimation(source, target, context.getOptions());
    if (pathHandle != null) {
      if (SyncTask.this.outer.getSettings().isSmooth()) {
        pathHandle = i.anim.Animations.smooth(pathHandle);
      }
      layer.attach(source);
      layer.addListener(new AnimationEndHandler(SyncTask.this));
      if (!Realizer.flowFlag) {
        return;
      }
    }
    // Reached when createAnimation returned null, so the target is still updated without
    // animation.
    SyncTask.this.outer.applyImmediately(target, context.getOptions());
  }

  void start() {
    super.start();
    schedule(new StartAction(SyncTask.this));
  }

  protected void finish(i.data.TaskContext context) {
    if (layer != null && pathHandle != null) {
      layer.play(pathHandle);
    }
  }

  protected void onDone() {
    super.onDone();
    // The listener is skipped when no result was produced; doneListener runs either way, after it.
    if (result != null && listener != null) {
      listener.onResult(result);
    }
    if (doneListener != null) {
      doneListener.run();
    }
  }

  /**
   * These static accessors let other classes read or replace the layer.
   */
  static i.anim.AnimationLayer getLayer(SyncTask task) {
    return task.layer;
  }

  static i.anim.AnimationLayer setLayer(SyncTask task, i.anim.AnimationLayer layer) {
    task.layer = layer;
    return layer;
  }

  private final SyncController outer;
  private final ResultListener listener;
  private final Runnable doneListener;
  private volatile i.anim.AnimationLayer layer;
  private volatile i.anim.Animation pathHandle;
}
