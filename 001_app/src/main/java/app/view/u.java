package app.view;

/**
 * A port look's contains test.
 */
public interface u {
}
