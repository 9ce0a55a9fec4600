package layout.tree;

import layout.geom.OrientedBox;
import layout.geom.Size;

/**
 * A label's current box, with the model and parameter it was placed by.
 */
public interface LabelLayout {
  LabelModel getModel();

  Object getParameter();

  OrientedBox getBox();

  Size getSize();
}
