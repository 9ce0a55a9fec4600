/*
 * Runs the tree job and checks its printed text for exact coordinates of two nodes and the bend
 * points of one edge, so the spacing and the padded output format must match character for
 * character.
 */
package examples;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LayoutExampleTreeTest {
    @Test
    void treeJobPlacesRowsAndColumnsWithTheSpacings() {
        String out = LayoutExample.tree();
        assertTrue(out.contains("node c    at (260.0, 45.0)"), out);
        assertTrue(out.contains("node b2   at (210.0, 135.0)"), out);
        assertTrue(out.contains("edge b->b2: (175.0, 60.0) (175.0, 150.0) (225.0, 150.0)"), out);
    }
}
