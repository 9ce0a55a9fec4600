/*
 * Wraps a user object together with a bounded shape and a kind byte so that placement code can
 * treat it as a BoundedShape. Its bounds are those of the wrapped shape, and it can also keep the
 * layout item it came from and an oriented box.
 */
package layout.tree.hv;

import layout.geom.BoundedShape;
import layout.geom.OrientedBox;
import layout.geom.Rect;
import layout.tree.LayoutItem;

class PlacementItem implements BoundedShape {
  /**
   * Kind codes stored as given; this class does not interpret them.
   */
  static final byte KIND_ZERO = 0;
  static final byte KIND_ONE = 1;
  static final byte KIND_TWO = 2;
  static final byte KIND_THREE = 3;

  private Object userObject;
  private BoundedShape delegate;
  private byte kind;
  private OrientedBox bounds;

  /**
   * Leaves source and the oriented box null.
   */
  PlacementItem(Object userObject, BoundedShape delegate, byte kind) {
    this.userObject = userObject;
    this.delegate = delegate;
    this.kind = kind;
    this.source = null;
  }

  PlacementItem(Object userObject, LayoutItem source, byte kind) {
    this.userObject = userObject;
    this.source = source;
    this.delegate = source.getShape();
    this.kind = kind;
  }

  /**
   * Replaces the item's shape with the box's bounding shape, so getBounds reports the box extent.
   */
  public PlacementItem(Object userObject, LayoutItem source, byte kind, OrientedBox bounds) {
    this(userObject, source, kind);
    this.bounds = bounds;
    this.delegate = bounds.getBoundingShape();
  }

  public Object getUserObject() {
    return userObject;
  }

  public BoundedShape getDelegate() {
    return delegate;
  }

  public byte getKind() {
    return kind;
  }
  private LayoutItem source;

  public LayoutItem getSource() {
    return source;
  }

  public Rect getBounds() {
    return delegate.getBounds();
  }

  public OrientedBox getBoxBounds() {
    return bounds;
  }

}
