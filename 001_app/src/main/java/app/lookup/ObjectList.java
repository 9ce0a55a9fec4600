package app.lookup;

/**
 * A list of objects used as a stack: push adds at the end, pop takes the last one added.
 */
public class ObjectList extends NodeList {
    public void push(Object o) {
        add(o);
    }

    public Object pop() {
        return remove(size() - 1);
    }
}
