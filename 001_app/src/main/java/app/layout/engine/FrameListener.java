package app.layout.engine;

/**
 * Follows an animation: its start, each frame (with the frame's time in milliseconds) and its end.
 */
public interface FrameListener {
    void onStart();

    void onFrame(long time);

    void onEnd();
}
