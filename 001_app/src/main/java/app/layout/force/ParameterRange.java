package app.layout.force;

/**
 * A numeric setting of a layout model, with the scale and range a control shows it on.
 */
public class ParameterRange {
    public static final ValueModel LINEAR_SCALE = ValueModel.LINEAR;

    private final Object model;
    private final ValueModel scale;
    private final double min;
    private final double max;
    private double value;

    public ParameterRange(Object model, ValueModel scale, double min, double max, double value) {
        this.model = model;
        this.scale = scale;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    public Object getModel() {
        return model;
    }
}
