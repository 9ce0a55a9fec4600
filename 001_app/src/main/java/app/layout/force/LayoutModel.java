/*
 * Holds the parts a force layout run is built from: two phase callbacks, a default force and
 * spring settings, all created once in the constructor. It also holds a layout reference and a
 * node list, which code in the same package reads and writes through the static accessors.
 */
package app.layout.force;

import app.layout.core.LayoutRef;
import app.lookup.NodeList;

final class LayoutModel {

    /**
     * Starts null and is set only through setNodeMap.
     */
    private NodeList nodeMap;

    private LayoutRef layoutRef;

    private GroupCallback primaryPhase;
    private GroupCallback secondaryPhase;
    private ForceFunction2 defaultForce;

    private SpringForce settings;

    public LayoutModel() {
        // NodeSizeStep is the only part given this model.
        primaryPhase = new NodeSizeStep(this);
        secondaryPhase = new SizeFlagStep();
        defaultForce = new AttractionForce();
        settings = new SpringForce();
    }

    public GroupCallback getPrimaryPhase() {
        return primaryPhase;
    }

    public GroupCallback getSecondaryPhase() {
        return secondaryPhase;
    }

    public ForceFunction2 getForce() {
        return defaultForce;
    }

    public SpringForce getSettings() {
        return settings;
    }

    /**
     * Each call builds a new ClearGridStep. The primary and secondary phases are created once.
     */
    public GroupCallback createPhase() {
        return new ClearGridStep(this);
    }

    static LayoutRef getLayout(LayoutModel model) {
        return model.layoutRef;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression.
     */
    static LayoutRef setLayout(LayoutModel model, LayoutRef layoutRef) {
        model.layoutRef = layoutRef;
        return layoutRef;
    }

    static NodeList getNodeMap(LayoutModel model) {
        return model.nodeMap;
    }

    static NodeList setNodeMap(LayoutModel model, NodeList nodeMap) {
        model.nodeMap = nodeMap;
        return nodeMap;
    }
}
