package app.layout.elements.constraints;

/**
 * A neighbour that bounds a coordinate: the gap kept before it (leading) and after it (trailing).
 */
public interface Bound {
    double getLeadingGap();

    double getTrailingGap();
}
