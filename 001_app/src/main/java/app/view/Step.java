package app.view;

/**
 * One step of a RouteBuilder's work; advance does what can be done now and returns true once the
 * step is finished.
 */
interface Step {
    boolean advance();
}
