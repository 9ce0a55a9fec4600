/*
 * Easing that falls from 1 at progress 0 to 0 at progress 1 as (1 - progress) cubed; e.g. 0.5
 * gives 0.125.
 */
package app.layout.force;

class CubicNegativeEase implements Easing {
    @Override
    public double ease(double progress) {
        // Progress of 1 or more returns 0.
        if (isFinished(progress)) {
            return 0.0;
        }
        return (1 - progress) * (1 - progress) * (1 - progress);
    }

    @Override
    public boolean isFinished(double progress) {
        return progress >= 1.0;
    }

    @Override
    public String getName() {
        return "Cubic Neg";
    }
}
