/*
 * Gives the square root of 1 minus the value and is cut off to 0 from 1 upward, which keeps the
 * root defined; for example, 0.75 gives 0.5.
 */
package app.layout.force;

class SquareRootNegFunction implements ScalarFunction {
    public double apply(double value) {
        return this.isCutOff(value) ? 0.0 : Math.sqrt(1.0 - value);
    }

    public boolean isCutOff(double value) {
        return value >= 1.0;
    }

    public String getName() {
        return "Sqrt Neg";
    }
}
