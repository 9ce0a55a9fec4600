package layout.base;

/**
 * Walks a sequence: ok tells whether the cursor stands on an element, next moves on.
 */
public interface Cursor {
  boolean ok();

  void next();

  Object current();
}
