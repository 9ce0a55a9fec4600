/*
 * Paints a base realizer, if one was given, and then its own drawable items over it. It hit-tests
 * a point against the base first and then against each item's bounds. It also holds a property map
 * keyed by any object, an owner, and a width and height, none of which paint or contains reads.
 */
package app.view;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A realizer that paints and hit-tests through a base realizer (when it has one) and its own items,
 * and carries properties and an owner for them.
 */
public class WrappingRealizer extends Realizer {
    private final Realizer base;
    private final Map<Object, Object> properties = new HashMap<>();
    private final List<Drawable> items = new ArrayList<>();
    private Object owner;
    private double width;
    private double height;

    public WrappingRealizer() {
        this(null);
    }

    public WrappingRealizer(Realizer base) {
        this.base = base;
        // Only a given base is handed to copyStyle; with null the realizer paints only its items.
        if (base != null) {
            copyStyle(base);
        }
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public int getItemCount() {
        return items.size();
    }

    public Drawable getItem(int i) {
        return items.get(i);
    }

    public void removeItem(Object item) {
        items.remove(item);
    }

    @Override
    public void paint(Graphics2D g) {
        if (base != null) {
            // The base gets this realizer's selection state before it paints, so it draws as
            // selected exactly when the wrapper is.
            base.setSelected(isSelected());
            base.paint(g);
        }
        // Items paint after the base, so they appear on top of it.
        for (Drawable d : items) {
            d.paint(g);
        }
    }

    @Override
    public boolean contains(double x, double y) {
        if (base != null && base.contains(x, y)) {
            return true;
        }
        for (Drawable d : items) {
            // Items without bounds can't be hit and are skipped.
            if (d.getBounds() != null && d.getBounds().contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
