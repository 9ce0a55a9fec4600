/*
 * Represents a node as a cell whose extent is its box grown by a padding on every side, while
 * keeping the unpadded box for tests made once a hit is recorded. Bounds and min/max coordinates
 * come from the padded box. The fit and route tests pick the padded or the original box based on
 * the cut info's hit flag, and candidateFor builds that info by testing a connector segment
 * against both boxes.
 */
package app.layout.elements;

import app.geom.Box;
import app.geom.Point;
import app.geom.Rect;
import app.geom.Segment;
import app.lookup.Edge;

/**
 * A {@link Cell} that provides a 'padded box' of the node as cell representation.
 */
class PaddedNodeCell extends Cell {
   
   private final Box paddedBox;
   private final Box originalBox;
   private final Object element;

   /**
    * Creates a PaddedNodeCell for the given node.
    * @param nodeBox the bounding box of the original node
    * @param node the original graph node
    * @param padding the padding to be applied
    */
   PaddedNodeCell(Box nodeBox, Object node, double padding) {
      // For example, a 30 by 20 box with padding 5 becomes 40 by 30 about the same center; with
      // zero or negative padding, both fields refer to the same box object.
      if (padding > 0) {
         final Point anchor = nodeBox.getCenter();
         this.paddedBox = new Box(nodeBox);
         this.paddedBox.setSize(nodeBox.getWidth() + 2 * padding, nodeBox.getHeight() + 2
               * padding);
         this.paddedBox.setCenter(anchor);
      } else {
         this.paddedBox = nodeBox;
      }
      
      this.originalBox = nodeBox;
      this.element = node;
   }

   public Object getElement() {
      return element;
   }

   public double getMinX() {
      return paddedBox.getBounds().x();
   }

   public double getMinY() {
      return paddedBox.getBounds().y();
   }

   public double getMaxX() {
      return paddedBox.getBounds().x() + paddedBox.getBounds().width();
   }

   public double getMaxY() {
      return paddedBox.getBounds().y() + paddedBox.getBounds().height();
   }

   int getPortSides() {
      return 2;
   }

   public boolean fitsWithin(Edge dummyDelimiter, double cutStartX,
         double cutEndX, CutDirection byCutDirection,
         CutInfo cutStartInfo) {
      // The tolerance is half of cutStartX less 1e-3, so a cutStartX of 4 gives 1.999.
      double tolerance = cutStartX * 0.5 - 1e-3;
      if (!CutInfo.isHit(cutStartInfo)) {
         // Before any hit the padded box is tested; after a hit only the original box is tested.
         return byCutDirection.intersects(paddedBox, tolerance);
      } else {
         return byCutDirection.intersects(originalBox, tolerance);
      }
   }

   boolean fitsRoute(Edge dummyDelimiter, double cutX, double cutY0,
         Point sourcePoint,
         Point targetPoint, CutInfo cutStartInfo) {
      // This uses the same tolerance rule and box choice as fitsWithin, but tests the segment
      // between the two points.
      double tolerance = cutX * 0.5 - 1e-3;
      if (!CutInfo.isHit(cutStartInfo)) {
         return Box.intersects(paddedBox, new Segment(sourcePoint, targetPoint),
               tolerance);
      } else {
         return Box.intersects(originalBox, new Segment(sourcePoint, targetPoint),
               tolerance);
      }
   }

   CutInfo candidateFor(Connector connector,
         Connector[][] portConstraints) {
      // The tolerance is half the connector width less 1e-3, so a width of 2 gives 0.999.
      double dx = connector.getWidth()
            * 0.5 - 1e-3;
      // A hit on the original box sets both flags, while a hit only within the padding sets just
      // the hit flag. The identity check skips the second test when no padding was applied.
      if (Box.intersects(originalBox, new Segment(
            connector.getStart(), connector.getEnd()), dx)) {
         CutInfo info = new CutInfo();
         CutInfo.setOriginalHit(info, true);
         CutInfo.setHit(info, true);
         return info;
      } else if (paddedBox != originalBox && Box.intersects(paddedBox, new Segment(
            connector.getStart(), connector.getEnd()), dx)) {
         CutInfo info = new CutInfo();
         CutInfo.setHit(info, true);
         return info;
      } else {
         // Null means the connector segment misses even the padded box.
         return null;
      }
   }

   public Rect getBounds() {
      return paddedBox.getBounds();
   }
}
