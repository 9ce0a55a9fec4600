package app.view;

/**
 * Two boxes of layout data.
 */
final class BoxPair {
    final app.geom.Box first;
    final app.geom.Box second;

    BoxPair(app.geom.Box first, app.geom.Box second) {
        this.first = first;
        this.second = second;
    }
}
