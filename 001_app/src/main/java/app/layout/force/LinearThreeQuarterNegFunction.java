/*
 * Falls linearly from 1 at 0 to 0 at 0.75 and is cut off to 0 from 0.75 upward; for example, 0.3
 * gives 0.6.
 */
package app.layout.force;

class LinearThreeQuarterNegFunction implements ScalarFunction {
    public double apply(double value) {
        return this.isCutOff(value) ? 0.0 : -4.0 * value / 3.0 + 1.0;
    }

    public boolean isCutOff(double value) {
        return value >= 0.75;
    }

    public String getName() {
        return "Linear 0.75 NEG";
    }
}
