package i.anim;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays animations of the elements attached to it, frame by frame; its listeners run when an
 * animation has ended. A blocking layer plays in the caller's thread, otherwise in its own.
 */
public class AnimationLayer {
    private static final int FRAMES = 20;

    private boolean blocking;
    private final List<Object> attached = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void attach(Object element) {
        attached.add(element);
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void play(Animation a) {
        Runnable run = () -> {
            for (int i = 0; i <= FRAMES; i++) {
                a.step(i / (double) FRAMES);
            }
            attached.clear();
            listeners.forEach(Runnable::run);
        };
        if (blocking) {
            run.run();
        } else {
            new Thread(run, "animation").start();
        }
    }
}
