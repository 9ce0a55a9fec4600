package app.layout.force;

/**
 * The scale of a slider: maps a slider position from 0 to 1 onto a value between a minimum and a
 * maximum, and back.
 */
public abstract class ValueModel {
    /** Straight line. */
    public static final ValueModel LINEAR = new ValueModel() {
        double toValue(double t, double min, double max) {
            return min + t * (max - min);
        }

        double toPosition(double v, double min, double max) {
            return (v - min) / (max - min);
        }
    };

    /** Fine steps near the minimum: the value grows with the square of the position. */
    public static final ValueModel SQUARE = new ValueModel() {
        double toValue(double t, double min, double max) {
            return min + t * t * (max - min);
        }

        double toPosition(double v, double min, double max) {
            return Math.sqrt(Math.max(0, (v - min) / (max - min)));
        }
    };

    /** Equal ratios for equal steps, from a thousandth of the range up to the maximum. */
    public static final ValueModel LOGARITHMIC = new ValueModel() {
        double toValue(double t, double min, double max) {
            double low = Math.max(min, (max - min) / 1000);
            return t <= 0 ? min : low * Math.pow(max / low, t);
        }

        double toPosition(double v, double min, double max) {
            double low = Math.max(min, (max - min) / 1000);
            return v <= low ? 0 : Math.log(v / low) / Math.log(max / low);
        }
    };

    /**
     * Three equal segments of the slider, each ten times the one before: up to a hundredth, a tenth
     * and the whole of the range.
     */
    public static final ValueModel SEGMENTED = new ValueModel() {
        double toValue(double t, double min, double max) {
            double range = max - min;
            if (t < 1.0 / 3) {
                return min + t * 3 * range / 100;
            }
            if (t < 2.0 / 3) {
                return min + range / 100 + (t * 3 - 1) * range * 9 / 100;
            }
            return min + range / 10 + (t * 3 - 2) * range * 9 / 10;
        }

        double toPosition(double v, double min, double max) {
            double range = max - min;
            double d = v - min;
            if (d < range / 100) {
                return d * 100 / range / 3;
            }
            if (d < range / 10) {
                return (1 + (d - range / 100) * 100 / (range * 9)) / 3;
            }
            return Math.min(1, (2 + (d - range / 10) * 10 / (range * 9)) / 3);
        }
    };

    abstract double toValue(double position, double min, double max);

    abstract double toPosition(double value, double min, double max);
}
