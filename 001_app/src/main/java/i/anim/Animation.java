package i.anim;

/**
 * A change shown over time: each frame is told the elapsed fraction, from 0 to 1.
 */
public interface Animation {
    void step(double t);
}
