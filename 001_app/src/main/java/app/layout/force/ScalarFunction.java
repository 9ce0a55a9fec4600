package app.layout.force;

/**
 * A named function of one value that is 0 past its cut-off.
 */
interface ScalarFunction {
    double apply(double value);

    boolean isCutOff(double value);

    String getName();
}
