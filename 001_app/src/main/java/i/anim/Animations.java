package i.anim;

/**
 * Wrappers around animations.
 */
public final class Animations {
    private Animations() {
    }

    /** Eases the animation in and out: slow at the start and the end, fastest in the middle. */
    public static Animation smooth(Animation a) {
        return t -> a.step((1 - Math.cos(Math.PI * t)) / 2);
    }
}
