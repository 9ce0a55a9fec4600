/*
 * Falls linearly from 1 at 0 to 0 at 2 and is cut off to 0 from 2 upward; for example, 0.5 gives
 * 0.75.
 */
package app.layout.force;

class LinearHalfDecreaseFunction implements ScalarFunction {
    public double apply(double value) {
        return this.isCutOff(value) ? 0.0 : 1.0 - value / 2.0;
    }

    public boolean isCutOff(double value) {
        return value >= 2.0;
    }

    public String getName() {
        return "Linear Dec 0.5";
    }
}
