/*
 * Easing that rises as progress squared, e.g. 0.5 gives 0.25; for progress 0 or below it reports
 * finished and returns 0.
 */
package app.layout.force;

class QuadraticEaseIn implements Easing {
    @Override
    public double ease(double progress) {
        if (isFinished(progress)) {
            return 0;
        }
        return progress * progress;
    }

    @Override
    public boolean isFinished(double progress) {
        return progress <= 0;
    }

    @Override
    public String getName() {
        return "Quad";
    }
}
