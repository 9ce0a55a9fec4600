package i.data;

/**
 * What a running task is handed: the options it was started with.
 */
public class TaskContext {
    private final Object options;

    public TaskContext(Object options) {
        this.options = options;
    }

    public Object getOptions() {
        return options;
    }
}
