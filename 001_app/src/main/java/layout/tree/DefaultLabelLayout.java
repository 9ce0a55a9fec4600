/*
 * Holds a label's model, its parameter and its oriented box, each set on its own with no checks
 * between them; the size is read from the box on every call.
 */
package layout.tree;

import layout.geom.OrientedBox;
import layout.geom.Size;

public class DefaultLabelLayout implements LabelLayout {
  private LabelModel model;
  private Object parameter;
  private OrientedBox box;

  public LabelModel getModel() {
    return model;
  }

  public void setModel(LabelModel model) {
    this.model = model;
  }

  public Object getParameter() {
    return parameter;
  }

  public void setParameter(Object parameter) {
    this.parameter = parameter;
  }

  public OrientedBox getBox() {
    return box;
  }

  public void setBox(OrientedBox box) {
    this.box = box;
  }

  /**
   * Throws NullPointerException until setBox has given a box.
   */
  public Size getSize() {
    return box.getSize();
  }
}
