package app.view;

/**
 * Something placed by its top-left corner.
 */
public interface Locatable {
    void setLocation(double x, double y);
}
