package app.util;

import java.util.Random;

/**
 * Opens random handles; each source hands out handles seeded in a fixed sequence.
 */
public class HandleSource {
    public static final HandleSource DEFAULT = new HandleSource(0L);
    private static HandleSource current = DEFAULT;
    private final Random seeds;

    public HandleSource(long seed) {
        this.seeds = new Random(seed);
    }

    public static HandleSource current() {
        return current;
    }

    public static void setCurrent(HandleSource source) {
        current = source;
    }

    public synchronized Handle open() {
        return new Handle(new Random(seeds.nextLong()));
    }
}
