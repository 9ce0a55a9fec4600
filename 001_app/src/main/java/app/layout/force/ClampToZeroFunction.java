/*
 * Passes positive values through unchanged and maps zero and negative values to 0, reporting them
 * as cut off.
 */
package app.layout.force;

class ClampToZeroFunction implements ScalarFunction {
    public double apply(double value) {
        return this.isCutOff(value) ? 0.0 : value;
    }

    public boolean isCutOff(double value) {
        return value <= 0.0;
    }

    public String getName() {
        return "Linear";
    }
}
