package app.layout.force.grid;

import app.lookup.NodeList;

/**
 * A cell of a grid and the nodes whose centres lie in it.
 */
public class GridCell {
    final int row;
    final int column;
    private final NodeList nodes = new NodeList();

    GridCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public NodeList getNodes() {
        return nodes;
    }
}
