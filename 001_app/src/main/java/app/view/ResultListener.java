package app.view;

/**
 * Told the result of a finished task.
 */
public interface ResultListener {
    void onResult(Object result);
}
