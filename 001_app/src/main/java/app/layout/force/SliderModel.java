package app.layout.force;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * A setting shown as a slider: a value between a minimum and a maximum on a scale. When it holds a
 * force, it is that force weighted by the value.
 */
public class SliderModel implements ForceFunction2 {
    public static final Format DEFAULT_FORMAT = new DecimalFormat("0.###");
    public static final ValueModel SEGMENTED = ValueModel.SEGMENTED;
    public static final ValueModel SQUARE = ValueModel.SQUARE;
    public static final ValueModel LOGARITHMIC = ValueModel.LOGARITHMIC;

    private final Object force;
    private final Format format;
    private final double min;
    private final double max;
    private ValueModel model = ValueModel.LINEAR;
    private double value;

    public SliderModel(Object force, Format format, double min, double max) {
        this.force = force;
        this.format = format;
        this.min = min;
        this.max = max;
        this.value = min;
    }

    public Object getForce() {
        return force;
    }

    public ValueModel getModel() {
        return model;
    }

    public void setModel(ValueModel model) {
        this.model = model;
    }

    public double getValue() {
        return value;
    }

    /** Sets the value, kept within the range. */
    public void setValue(double value) {
        this.value = Math.max(min, Math.min(max, value));
    }

    /** The slider position, from 0 to 1, of the current value. */
    public double getPosition() {
        return model.toPosition(value, min, max);
    }

    public void setPosition(double position) {
        setValue(model.toValue(position, min, max));
    }

    public String format() {
        return format.format(value);
    }

    public String getName() {
        return force == null ? "" : force.getClass().getSimpleName();
    }

    public NodeLike calculate(LayoutNode n, LayoutContext ctx, MutableVector out) {
        if (!(force instanceof ForceFunction2) || value == 0) {
            return out;
        }
        ((ForceFunction2) force).calculate(n, ctx, out);
        out.scale(value);
        return out;
    }
}
