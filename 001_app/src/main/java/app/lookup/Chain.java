package app.lookup;

/**
 * A cell of a ChainList. A removed cell keeps its successor, so a walk can go on past it.
 */
public class Chain {
    Object value;
    Chain prev;
    Chain next;

    Chain(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public Chain getNext() {
        return next;
    }
}
