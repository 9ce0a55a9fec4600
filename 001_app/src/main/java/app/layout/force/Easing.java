package app.layout.force;

/**
 * A named easing curve over the progress of a run, 0 once finished.
 */
interface Easing {
    double ease(double progress);

    boolean isFinished(double progress);

    String getName();
}
