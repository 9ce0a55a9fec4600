/*
 * Falls linearly from 1 at 0 to 0 at 0.5 and is cut off to 0 from 0.5 upward; for example, 0.25
 * gives 0.5.
 */
package app.layout.force;

class LinearHalfNegFunction implements ScalarFunction {
    public double apply(double value) {
        return this.isCutOff(value) ? 0.0 : -2.0 * value + 1.0;
    }

    public boolean isCutOff(double value) {
        return value >= 0.5;
    }

    public String getName() {
        return "Linear 0.5 NEG";
    }
}
