package app.view;

/**
 * A graph the view's tasks and kernels work on.
 */
public interface GraphModel {
}
