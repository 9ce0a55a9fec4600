package app.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves node visuals to new places, animated (smoothly when set) or at once; services hold optional
 * helpers by type, such as the i.v.w.A that prepares a target.
 */
public class SyncController {
    static Class handlerClass;

    final Map<Object, Object> services = new HashMap<>();
    private boolean smooth = true;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /** Moves the source to the provider's target for it; the callbacks run when it is done. */
    public void sync(SourceElement source, GraphModel graph, i.data.DataProvider targets, ResultListener onResult, Runnable onDone) {
        new SyncTask(this, source, graph, targets, false, onResult, onDone).start();
    }

    public void addService(Class type, Object service) {
        services.put(type, service);
    }

    SyncController getSettings() {
        return this;
    }

    boolean isSmooth() {
        return smooth;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    i.anim.AnimationLayer createLayer() {
        return new i.anim.AnimationLayer();
    }

    /** The move from source to target, or null when there is nothing to move. */
    i.anim.Animation createAnimation(SourceElement source, SourceElement target, Object options) {
        if (source.visual != target.visual || source.x == target.x && source.y == target.y) {
            return null;
        }
        return t -> source.visual.setLocation(source.x + t * (target.x - source.x), source.y + t * (target.y - source.y));
    }

    void applyImmediately(SourceElement target, Object options) {
        target.visual.setLocation(target.x, target.y);
    }
}
