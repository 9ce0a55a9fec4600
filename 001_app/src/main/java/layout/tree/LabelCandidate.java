package layout.tree;

import layout.geom.BoundedShape;
import layout.geom.OrientedBox;

/**
 * One position a label may take: its box, the model parameter naming it, and the label it is for.
 */
public class LabelCandidate implements LayoutItem {
  private final OrientedBox box;
  private final Object parameter;
  private final LabelLayout owner;
  private final boolean internal;

  public LabelCandidate(OrientedBox box, Object parameter, LabelLayout owner, boolean internal) {
    this.box = box;
    this.parameter = parameter;
    this.owner = owner;
    this.internal = internal;
  }

  public OrientedBox getBox() {
    return box;
  }

  public Object getParameter() {
    return parameter;
  }

  public LabelLayout getOwner() {
    return owner;
  }

  public BoundedShape getShape() {
    return box.getBoundingShape();
  }
}
