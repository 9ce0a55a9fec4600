package app.layout.force;

/**
 * A named mapping of a ratio from 0 to 1 onto an activation from 0 to 1.
 */
interface RatioModel {
    double map(double value);

    boolean isBelowHalf(double value);

    String getName();
}
