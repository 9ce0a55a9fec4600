package app.layout.elements;

/**
 * How a route meets a cell: whether it hits the cell, and whether it hits the cell's own box
 * rather than only its padding.
 */
class CutInfo {
    private boolean hit;
    private boolean originalHit;

    static boolean isHit(CutInfo info) {
        return info != null && info.hit;
    }

    static void setHit(CutInfo info, boolean hit) {
        info.hit = hit;
    }

    static boolean isOriginalHit(CutInfo info) {
        return info != null && info.originalHit;
    }

    static void setOriginalHit(CutInfo info, boolean hit) {
        info.originalHit = hit;
    }
}
