package app.view;

/**
 * A view arranged by a layout: brought up to date with update().
 */
public interface LayoutView {
    void update();
}
