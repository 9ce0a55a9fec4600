package app.layout.force.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of square cells over the plane.
 */
public class CellGrid {
    final double cellSize;
    double originX;
    double originY;
    WeightedCell[][] cells = new WeightedCell[0][0];

    CellGrid(double cellSize) {
        this.cellSize = cellSize;
    }

    void allocate(double originX, double originY, int rows, int columns) {
        this.originX = originX;
        this.originY = originY;
        cells = new WeightedCell[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                cells[r][c] = new WeightedCell(r, c, cellSize);
            }
        }
    }

    public GridCell[][] getCells() {
        return cells;
    }

    /** The cell at the point; points outside the grid get the nearest border cell. */
    public GridCell cellAt(double x, double y) {
        int r = (int) Math.floor((y - originY) / cellSize);
        int c = (int) Math.floor((x - originX) / cellSize);
        r = Math.max(0, Math.min(cells.length - 1, r));
        c = Math.max(0, Math.min(cells[r].length - 1, c));
        return cells[r][c];
    }

    /** The up to eight cells around the cell. */
    public List getNeighbors(GridCell cell) {
        return ring(cell, 1);
    }

    /** The cells two steps away from the cell. */
    public List getSurrounding(GridCell cell) {
        return ring(cell, 2);
    }

    private List ring(GridCell cell, int d) {
        List result = new ArrayList();
        for (int r = cell.row - d; r <= cell.row + d; r++) {
            for (int c = cell.column - d; c <= cell.column + d; c++) {
                boolean onRing = Math.max(Math.abs(r - cell.row), Math.abs(c - cell.column)) == d;
                if (onRing && r >= 0 && r < cells.length && c >= 0 && c < cells[r].length) {
                    result.add(cells[r][c]);
                }
            }
        }
        return result;
    }
}
