package app.view;

/**
 * A port look's intersection test.
 */
public interface vf {
}
