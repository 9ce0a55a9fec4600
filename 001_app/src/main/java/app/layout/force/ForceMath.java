package app.layout.force;

/**
 * The power law of the forces.
 */
final class ForceMath {
    private ForceMath() {
    }

    /** value raised to a whole exponent; exponents below 1 give 1. */
    static double pow(double value, int exponent) {
        double result = 1.0;
        for (int i = 0; i < exponent; i++) {
            result *= value;
        }
        return result;
    }
}
