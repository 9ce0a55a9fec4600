package app.util;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * An open random source that shuffles lists until it is disposed.
 */
public class Handle {
    private Random random;

    Handle(Random random) {
        this.random = random;
    }

    /** Puts the list in a random order. */
    public void apply(List<?> list) {
        Collections.shuffle(list, random);
    }

    public void dispose() {
        random = null;
    }
}
