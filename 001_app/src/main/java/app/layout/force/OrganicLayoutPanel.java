/*
 * Builds the control rows and sliders for an organic layout, and adds a block of phase controls
 * when constructed as fixed. It replaces the inherited force factories with an overlap force and a
 * repulsion force, which the style getters and setters then read and change through the primary
 * and secondary sliders. Static helpers classify layout nodes by inertia, by directional forces or
 * by ancestry for other classes in the package. NodeConstraint, for example, uses one of them to
 * decide which neighbours narrow a bound.
 */
package app.layout.force;

public class OrganicLayoutPanel extends SettingsPanel {

    private final boolean fixedLayout;
    private final LayoutModel innerSettings;
    private final LayoutSettings settings;

    public OrganicLayoutPanel(boolean fixed) {
        this.fixedLayout = fixed;
        this.innerSettings = new LayoutModel();
        this.settings = new LayoutSettings();
    }

    @Override
    public void addControls(ControlPanel v) {
        super.addControls(v);
        v.addRow(settings.getPrimaryModel());
        v.addRow(settings.getSecondaryModel());
        v.addCheckBox(settings.isToggleEnabled());
        v.addSlider(new SliderModel(
                settings.getPrimaryValueModel(),
                SliderModel.DEFAULT_FORMAT, 0, 200));
        v.addSlider(new SliderModel(
                settings.getSecondaryValueModel(),
                SliderModel.DEFAULT_FORMAT, 0, 200));
        v.addSlider(new SliderModel(
                settings.getTertiaryValueModel(),
                SliderModel.DEFAULT_FORMAT, 0, 200));
        // Only a fixed panel shows the phase selectors and the settings and force sliders of
        // innerSettings.
        if (this.fixedLayout) {
            v.addCheckBox(false);
            v.addRow(this.innerSettings.getSecondaryPhase());
            v.addComboBox(this.innerSettings.getPrimaryPhase());
            v.addControl(this.innerSettings.createPhase());
            v.addSlider(new SliderModel(this.innerSettings.getSettings(),
                    SliderModel.DEFAULT_FORMAT, 0, 200));
            v.addSlider(new SliderModel(this.innerSettings.getForce(),
                    SliderModel.DEFAULT_FORMAT, 0, 200));
        }
    }

    @Override
    ForceFunction2 createPrimaryScaleModel() {
        return new OverlapForce(this);
    }

    @Override
    ForceFunction2 createSecondaryScaleModel() {
        return new RepulsionForce();
    }

    @Override
    public void setSecondaryStyle(int value) {
        // The cast requires the secondary slider to hold a RepulsionForce, which is what
        // createSecondaryScaleModel creates. Any other force here throws ClassCastException.
        RepulsionForce f = (RepulsionForce) this.secondaryScale.getForce();
        f.setExponent(value);
    }

    @Override
    public void setPrimaryStyle(int value) {
        OverlapForce f = (OverlapForce) this.primaryScale.getForce();
        // Here the primary style selects the overlap force's kernel mode rather than an exponent.
        f.setKernelMode(value);
    }

    @Override
    public int getSecondaryStyle() {
        RepulsionForce f = (RepulsionForce) this.secondaryScale.getForce();
        return f.getExponent();
    }

    @Override
    public int getPrimaryStyle() {
        OverlapForce f = (OverlapForce) this.primaryScale.getForce();
        return f.getKernelMode();
    }

    private static boolean isFullSize(LayoutNode n) {
        // The comparison is exact, so an inertia of 0.999 does not count as full size.
        return n.getInertia() == 1;
    }

    private static boolean isExpandable(LayoutNode n) {
        return n.hasHorizontalForce() || n.hasVerticalForce();
    }

    // Whether the fixed node parent is among the ancestors of child.
    private static boolean hasNodeInSubtree(LayoutNode parent, LayoutNode child) {
        // A parent that is not fixed contains nothing. For a fixed parent, the walk starts at the
        // child's parent and climbs until it reaches the parent or runs out above the root, so the
        // child itself is never compared.
        if (parent.isFixed()) {
            LayoutNode candidateParent = child.getParent();
            while (candidateParent != null && candidateParent != parent) {
                candidateParent = candidateParent.getParent();
            }
            return candidateParent != null;
        }
        return false;
    }

    static boolean isFullSizeNode(LayoutNode n) {
        // This package-level wrapper lets NodeConstraint decide whether a neighbour narrows its
        // bound.
        return OrganicLayoutPanel.isFullSize(n);
    }

    static boolean canToggle(LayoutNode n) {
        return OrganicLayoutPanel.isExpandable(n);
    }

    static boolean containsNode(LayoutNode parent, LayoutNode child) {
        return OrganicLayoutPanel.hasNodeInSubtree(parent, child);
    }

    static LayoutSettings getSettings(OrganicLayoutPanel p) {
        return p.settings;
    }
}
