package app.layout.elements;

/**
 * The key under which a graph holds its edge labels: a provider giving each edge its RouteSpec[].
 */
public final class LabelKeys {
    public static final Object KEY = "LabelKeys.EDGE_LABEL_LAYOUT_DPKEY";

    private LabelKeys() {
    }
}
