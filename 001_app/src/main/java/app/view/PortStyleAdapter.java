/*
 * Adapts a map of Class-keyed port behaviours to the port configuration, appearance and selection
 * interfaces. The constructor builds one painter over a shared empty default painter, configured
 * from the map. It also records whether the map holds instances for the u, vf and Vf keys, and
 * containsPoint, intersects and paint each throw IllegalStateException when their flag is off.
 * Each of those calls wraps the painter anew with the port and its selection state. The colour and
 * outline accessors go straight to the painter, so their changes reach every port that uses this
 * adapter.
 */
package app.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Map;

public class PortStyleAdapter implements PortConfiguration, PortAppearance, PortSelectable {
  private static final String TEMPORARY_KEY = "y.view.PortConfigurationAdapter.TEMPORARY";
  private static final String PORT_KEY = "y.view.PortConfigurationAdapter.PORT";
  /**
   * Built once when the class loads, with zero size, no colours and no items; each adapter's
   * painter wraps it.
   */
  private static final Realizer DEFAULT_PAINTER = createDefaultPainter();

  private final Realizer painter;
  private final boolean containsTestEnabled;
  private final boolean intersectionTestEnabled;
  private final boolean painterEnabled;
  private boolean selected;

  /**
   * buildPainter runs first and may add a D entry to the caller's map. A flag is set only when the
   * value under its key is an instance of that Class.
   */
  public PortStyleAdapter(Map map) {
    this.painter = buildPainter(map);
    this.containsTestEnabled = hasMappedInstance(containsTestType == null ? (containsTestType = loadClass("app.view.u")) : containsTestType, map);
    this.intersectionTestEnabled = hasMappedInstance(intersectionTestType == null ? (intersectionTestType = loadClass("app.view.vf")) : intersectionTestType, map);
    this.painterEnabled = hasMappedInstance(painterType == null ? (painterType = loadClass("app.view.Vf")) : painterType, map);
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean containsPoint(Port owner, double x, double y) {
    if (containsTestEnabled) {
      return getPainter(owner).contains(x, y);
    } else {
      throw new IllegalStateException("No ContainsTest implementation");
    }
  }

  public void paint(Port owner, Graphics2D g) {
    if (painterEnabled) {
      Realizer wrapped = getPainter(owner);
      // Replaces the selection that wrapPainter set, because it also requires
      // Port.isSelectionVisible for this graphics context.
      wrapped.setSelected(isSelected() && Port.isSelectionVisible(owner, g));
      wrapped.paint(g);
      if (!Realizer.flowFlag) {
        return;
      }
    }
    throw new IllegalStateException("No Painter implementation.");
  }

  public boolean intersects(Port owner, double lx, double ly, double rx, double ry, Point2D anchor) {
    if (intersectionTestEnabled) {
      return getPainter(owner).findIntersection(lx, ly, rx, ry, anchor);
    } else {
      throw new IllegalStateException("No IntersectionTest implementation.");
    }
  }

  public Color getPrimaryColor() {
    return painter.getPrimaryColor();
  }

  public void setPrimaryColor(Color color) {
    painter.setPrimaryColor(color);
  }

  public Color getSecondaryColor() {
    return painter.getSecondaryColor();
  }

  public void setSecondaryColor(Color color) {
    painter.setSecondaryColor(color);
  }

  public Color getTertiaryColor() {
    return painter.getTertiaryColor();
  }

  public void setTertiaryColor(Color color) {
    painter.setTertiaryColor(color);
  }

  public OutlineStyle getOutlineStyle() {
    return painter.getOutlineStyle();
  }

  public void setOutlineStyle(OutlineStyle outline) {
    painter.setOutlineStyle(outline);
  }

  // Wraps the shared painter so it carries the given port and its selection state.
  protected Realizer wrapPainter(Realizer base, Port owner) {
    WrappingRealizer wrapper = new WrappingRealizer(base);
    wrapper.setProperty(PORT_KEY, owner);
    wrapper.setOwner(Port.getOwner(owner));
    // The wrapper is shown as selected only when both the adapter and the port are selected.
    wrapper.setSelected(isSelected() && owner.isSelected());
    return wrapper;
  }

  private Realizer getPainter(Port owner) {
    return wrapPainter(painter, owner);
  }

  private static Realizer createDefaultPainter() {
    WrappingRealizer painter = new WrappingRealizer();
    painter.setSize(0.0, 0.0);
    painter.setPrimaryColor((Color) null);
    painter.setSecondaryColor((Color) null);
    painter.setTertiaryColor((Color) null);
    // Always removes the item at index 0 until none remain, so indices never shift under the loop.
    while (painter.getItemCount() > 0) {
      painter.removeItem(painter.getItem(0));
    }
    return painter;
  }

  private static Realizer buildPainter(Map map) {
    // Mutates the caller's map: when no instance sits under D (for example the key is absent or
    // maps to null), a DefaultStyleProvider is put there before configuring.
    if (!hasMappedInstance(styleType == null ? (styleType = loadClass("app.view.D")) : styleType, map)) {
      map.put(styleType == null ? (styleType = loadClass("app.view.D")) : styleType, new DefaultStyleProvider());
    }
    WrappingRealizer painter = new WrappingRealizer(DEFAULT_PAINTER);
    RealizerSetup.configure(painter, TEMPORARY_KEY, map);
    return painter;
  }

  /**
   * isInstance is false for null, so a missing key counts as absent.
   */
  private static boolean hasMappedInstance(Class type, Map map) {
    return type.isInstance(map.get(type));
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // Turns the checked lookup failure into an Error, so callers need no try block.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  static Class containsTestType;
  static Class intersectionTestType;
  static Class painterType;
  static Class styleType;
}
