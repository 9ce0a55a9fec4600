/*
 * Abstract base whose only reachable constructor takes a KernelToken, because the no-argument one
 * is private.
 */
package app.view;

public abstract class Kernel {

  private Kernel() {
  }

  abstract void process(GraphModel graph);

  abstract double measure(Realizer realizer);

  abstract Kernel snapshot();

  Kernel(KernelToken token) {
    this();
  }
}
