package app.lookup;

/**
 * A cell of a NodeList: the item at one index, with its neighbour cells.
 */
public class ListCell {
    private final NodeList list;
    private final int index;

    ListCell(NodeList list, int index) {
        this.list = list;
        this.index = index;
    }

    public Object getInfo() {
        return list.get(index);
    }

    public Object getValue() {
        return getInfo();
    }

    public ListCell succ() {
        return list.cellAt(index + 1);
    }

    public ListCell pred() {
        return list.cellAt(index - 1);
    }

    public ListCell next() {
        return succ();
    }

    public ListCell previous() {
        return pred();
    }
}
