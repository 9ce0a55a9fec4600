package i.v.w;

/**
 * Prepares the target of a sync before it is animated or applied.
 */
public interface A {
    void prepare(Object target);
}
