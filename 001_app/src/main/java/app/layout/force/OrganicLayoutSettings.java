/*
 * Holds five sliders, each wrapping a force or displacement model with its own range, scale model
 * and start value, and exposes their values and scale models. The primary and secondary forces
 * come from overridable factory methods, and the style methods set the exponent of those forces.
 * applyRatioPreset maps one number, in bands, to a fixed combination of repulsion and the two
 * styles.
 */
package app.layout.force;

/**
 * Wrapper of layout settings.
 */
public class OrganicLayoutSettings extends SettingsGroup {
    /** Always 0: the branches taken when it is not 0 are never run. */
    static int guard;

    SliderModel primaryScale;
    SliderModel secondaryScale;
    SliderModel spacing;
    SliderModel ratio;
    SliderModel repulsion;

    public OrganicLayoutSettings() {
        // The factory methods are called from this constructor, so an override in a subclass runs
        // before that subclass's own fields are assigned. Both scale sliders range from 0 to 50 on
        // a segmented scale and start at 1.
        primaryScale = new SliderModel(
                this.createPrimaryScaleModel(),
                SliderModel.DEFAULT_FORMAT,
                0, 50);
        primaryScale.setModel(SliderModel.SEGMENTED);
        primaryScale.setValue(1d);

        secondaryScale = new SliderModel(
                this.createSecondaryScaleModel(),
                SliderModel.DEFAULT_FORMAT,
                0, 50);
        secondaryScale.setModel(SliderModel.SEGMENTED);
        secondaryScale.setValue(1d);

        spacing = new SliderModel(
                this.createSpacingModel(),
                SliderModel.DEFAULT_FORMAT,
                0, 200);
        spacing.setModel(SliderModel.SQUARE);
        // Spacing uses a square scale over 0 to 200 and starts at 0.3.
        spacing.setValue(0.3d);

        // This slider wraps the force from createRatioModel, while the ratio slider below wraps a
        // RandomDisplacement. setRepulsion and getRepulsion act on this slider.
        repulsion = new SliderModel(
                this.createRatioModel(),
                SliderModel.DEFAULT_FORMAT,
                0, 10000);
        repulsion.setModel(SliderModel.SEGMENTED);
        repulsion.setValue(0);

        ratio = new SliderModel(
                new RandomDisplacement(),
                SliderModel.DEFAULT_FORMAT,
                0, 1);
        // The ratio slider uses a logarithmic scale over 0 to 1 and starts at 0.01.
        ratio.setModel(SliderModel.LOGARITHMIC);
        ratio.setValue(0.01);
    }

    ScaledForce createSpacingModel() {
        return new ScaledForce();
    }

    ForceFunction2 createPrimaryScaleModel() {
        return new EdgeSpringForce();
    }

    ForceFunction2 createSecondaryScaleModel() {
        return new ExponentRepulsionForce();
    }

    ForceFunction2 createRatioModel() {
        return new PropagatingForce();
    }

    @Override
    public void addControls(ControlPanel v) {
        // The sliders appear in this order, with ratio placed before spacing and repulsion.
        super.addControls(v);
        v.addSlider(primaryScale);
        v.addSlider(secondaryScale);
        v.addSlider(ratio);
        v.addSlider(spacing);
        v.addSlider(repulsion);
    }

    public double getSecondaryScale() {
        return this.secondaryScale.getValue();
    }

    public void setSecondaryScale(double value) {
        this.secondaryScale.setValue(value);
    }

    public ValueModel getSecondaryScaleModel() {
        return this.secondaryScale.getModel();
    }

    public void setSecondaryScaleModel(ValueModel value) {
        this.secondaryScale.setModel(value);
    }

    public double getPrimaryScale() {
        return this.primaryScale.getValue();
    }

    public void setPrimaryScale(double value) {
        this.primaryScale.setValue(value);
    }

    public ValueModel getPrimaryScaleModel() {
        return this.primaryScale.getModel();
    }

    public void setPrimaryScaleModel(ValueModel value) {
        this.primaryScale.setModel(value);
    }

    public void setSecondaryStyle(int value) {
        // The cast needs the secondary slider to hold an ExponentRepulsionForce. A subclass that
        // returns another force from createSecondaryScaleModel must override this method and the
        // matching getter, or a ClassCastException follows.
        ExponentRepulsionForce f = (ExponentRepulsionForce) this.secondaryScale.getForce();
        f.setExponent(value);
    }

    public void setPrimaryStyle(int value) {
        EdgeSpringForce f = (EdgeSpringForce) this.primaryScale.getForce();
        f.setExponent(value);
    }

    public int getSecondaryStyle() {
        ExponentRepulsionForce f = (ExponentRepulsionForce) this.secondaryScale.getForce();
        return f.getExponent();
    }

    public int getPrimaryStyle() {
        EdgeSpringForce f = (EdgeSpringForce) this.primaryScale.getForce();
        return f.getExponent();
    }

    public void applyRatioPreset(double value) {
        // The bands are checked in rising order and each upper limit is exclusive. For example,
        // 0.55 fails every test before value < 0.6 and gets repulsion 0, primary style 3 and
        // secondary style 2. Exactly 0 has its own case, and negative values fall into the band
        // below 0.2. Values of 1.0 or more reach the final case with repulsion 2, and so does NaN,
        // which fails every comparison.
        if (value == 0) {
            this.setRepulsion(0d);
            // The styles are set through the overridable setters, so a subclass that redefines
            // them decides what each style number changes.
            this.setPrimaryStyle(1);
            this.setSecondaryStyle(1);
        } else if (value < 0.2) {
            this.setRepulsion(0d);
            this.setPrimaryStyle(2);
            this.setSecondaryStyle(1);
        } else if (value < 0.4) {
            this.setRepulsion(0d);
            this.setPrimaryStyle(1);
            this.setSecondaryStyle(2);
        } else if (value < 0.5) {
            this.setRepulsion(0d);
            this.setPrimaryStyle(2);
            this.setSecondaryStyle(2);
        } else if (value < 0.6) {
            this.setRepulsion(0d);
            this.setPrimaryStyle(3);
            this.setSecondaryStyle(2);
        } else if (value < 0.7) {
            this.setRepulsion(0d);
            this.setPrimaryStyle(3);
            this.setSecondaryStyle(3);
        } else if (value < 0.8) {
            // From 0.7 upward both styles stay at 3 and only repulsion grows, through 0.1, 0.3 and
            // 0.6 up to 2.
            this.setRepulsion(0.1);
            this.setPrimaryStyle(3);
            this.setSecondaryStyle(3);
        } else if (value < 0.9) {
            this.setRepulsion(0.3);
            this.setPrimaryStyle(3);
            this.setSecondaryStyle(3);
        } else if (value < 1.0) {
            this.setRepulsion(0.6);
            this.setPrimaryStyle(3);
            this.setSecondaryStyle(3);
        } else {
            this.setRepulsion(2d);
            this.setPrimaryStyle(3);
            this.setSecondaryStyle(3);
        }
    }

    public double getRatio() {
        return this.ratio.getValue();
    }

    public void setRatio(double value) {
        this.ratio.setValue(value);
    }

    public ValueModel getRatioModel() {
        return this.ratio.getModel();
    }

    public void setRatioModel(ValueModel value) {
        this.ratio.setModel(value);
    }

    public double getSpacing() {
        return this.spacing.getValue();
    }

    public void setRepulsion(double value) {
        this.repulsion.setValue(value);
    }

    public double getRepulsion() {
        return this.repulsion.getValue();
    }

    public void setSpacing(double value) {
        this.spacing.setValue(value);
    }

    public ValueModel getSpacingModel() {
        return this.spacing.getModel();
    }

    public void setSpacingModel(ValueModel value) {
        this.spacing.setModel(value);
    }
}
