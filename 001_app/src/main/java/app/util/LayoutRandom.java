package app.util;

import java.util.Random;

/**
 * The random numbers of a layout run; seeded for repeatable results.
 */
public class LayoutRandom extends Random {
    public LayoutRandom() {
    }

    public LayoutRandom(long seed) {
        super(seed);
    }
}
