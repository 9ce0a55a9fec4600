package layout.geom;

/**
 * A rectangle that may be turned: its anchor is the lower-left corner, its height runs along the
 * up vector and its width along the vector right of it. The up vector (0, -1) gives an upright
 * box (y grows downward).
 */
public class OrientedBox {
  private double anchorX;
  private double anchorY;
  private final double width;
  private final double height;
  private final double upX;
  private final double upY;

  public OrientedBox(double anchorX, double anchorY, double width, double height, double upX,
    double upY) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.width = width;
    this.height = height;
    this.upX = upX;
    this.upY = upY;
  }

  public OrientedBox(OrientedBox box) {
    this(box.anchorX, box.anchorY, box.width, box.height, box.upX, box.upY);
  }

  public double getAnchorX() {
    return anchorX;
  }

  public double getAnchorY() {
    return anchorY;
  }

  public double getUpX() {
    return upX;
  }

  public double getUpY() {
    return upY;
  }

  public Size getSize() {
    return new Size(width, height);
  }

  /** Unit up vector; a zero vector counts as upright. */
  private double[] unitUp() {
    double len = Math.hypot(upX, upY);
    return len == 0 ? new double[] {0, -1} : new double[] {upX / len, upY / len};
  }

  /** Offset from the anchor to the center: half the height up, half the width right. */
  private double[] halfDiagonal() {
    double[] u = unitUp();
    // right of up (0,-1) is (1,0)
    double rx = -u[1];
    double ry = u[0];
    return new double[] {(u[0] * height + rx * width) / 2, (u[1] * height + ry * width) / 2};
  }

  /** Moves the box so its center lies at (x, y); size and orientation stay. */
  public void setCenter(double x, double y) {
    double[] d = halfDiagonal();
    anchorX = x - d[0];
    anchorY = y - d[1];
  }

  /** The axis-parallel rectangle around the four corners. */
  public BoundedShape getBoundingShape() {
    double[] u = unitUp();
    double[] xs = {0, u[0] * height, u[0] * height - u[1] * width, -u[1] * width};
    double[] ys = {0, u[1] * height, u[1] * height + u[0] * width, u[0] * width};
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (int i = 0; i < 4; i++) {
      minX = Math.min(minX, xs[i]);
      maxX = Math.max(maxX, xs[i]);
      minY = Math.min(minY, ys[i]);
      maxY = Math.max(maxY, ys[i]);
    }
    return new Rect(anchorX + minX, anchorY + minY, maxX - minX, maxY - minY);
  }

  /** Whether anchor, size and up vector of both boxes differ by at most eps each. */
  public static boolean approxEquals(OrientedBox a, OrientedBox b, double eps) {
    return Math.abs(a.anchorX - b.anchorX) <= eps && Math.abs(a.anchorY - b.anchorY) <= eps
      && Math.abs(a.width - b.width) <= eps && Math.abs(a.height - b.height) <= eps
      && Math.abs(a.upX - b.upX) <= eps && Math.abs(a.upY - b.upY) <= eps;
  }
}
