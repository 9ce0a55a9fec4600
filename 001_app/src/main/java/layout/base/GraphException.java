package layout.base;

/**
 * Thrown when a graph does not have the structure an algorithm needs.
 */
public class GraphException extends RuntimeException {
  public GraphException(String message) {
    super(message);
  }
}
