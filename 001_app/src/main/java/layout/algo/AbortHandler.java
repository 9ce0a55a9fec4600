package layout.algo;

import layout.base.Graph;

/**
 * Lets a long layout run stop when the thread running it is interrupted.
 */
public class AbortHandler {
  private AbortHandler() {
  }

  public static AbortHandler forGraph(Graph graph) {
    return new AbortHandler();
  }

  /** Throws when the running thread has been interrupted. */
  public void check() {
    if (Thread.currentThread().isInterrupted()) {
      throw new IllegalStateException("Layout aborted");
    }
  }
}
