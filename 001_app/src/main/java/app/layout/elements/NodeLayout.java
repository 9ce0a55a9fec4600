package app.layout.elements;

/**
 * The box of a node: top-left corner and size.
 */
public interface NodeLayout {
    double getX();

    double getY();

    double getWidth();

    double getHeight();

    void setLocation(double x, double y);

    void setSize(double width, double height);
}
