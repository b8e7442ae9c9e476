/*
 * Lets the user grab and drag parts of a virtual run on the map. The constructor projects the
 * run's start and end and the two end points of the start and finish lines into six points.
 * hitTest finds the handle a point is near and stores it in dragHandle, and dragTo then moves that
 * handle. Changes to the run are passed on to this handler's own listeners.
 */
package unnamed;

import java.awt.geom.Line2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PointDragHandler extends ModelEventSource implements ChangeListener {
   private PositionSource projection;
   public VirtualRun virtualRun;
   public boolean inZone = false;
   public ProjectedPoint anchorPoint;
   public ProjectedPoint pointB;
   public ProjectedPoint pointC;
   public ProjectedPoint pointD;
   public ProjectedPoint pointE;
   public ProjectedPoint pointF;
   /**
    * 4 means no handle; 0 is the start, 1 the end, 2 the line width and 3 the whole run.
    */
   public int dragHandle = 4;

   public PointDragHandler(PositionSource projection, VirtualRun virtualRun) {
      this.projection = projection;
      this.virtualRun = virtualRun;
      this.virtualRun.addChangeListener(this);
      // The points are projected once here; stateChanged only forwards the event and does not
      // recompute them.
      this.anchorPoint = toPoint(this.virtualRun.startPoint);
      this.pointB = toPoint(this.virtualRun.startLineA);
      this.pointC = toPoint(this.virtualRun.startLineB);
      this.pointD = toPoint(this.virtualRun.endpoint);
      this.pointE = toPoint(this.virtualRun.finishLineA);
      this.pointF = toPoint(this.virtualRun.finishLineB);
   }

   public final void stateChanged(ChangeEvent event) {
      this.notifyChanged();
   }

   private ProjectedPoint toPoint(GeoPoint2 position) {
      return projection.createTransformTo(position);
   }

   /**
    * The tests run from weakest to strongest, each overriding the last: the end point beats the
    * start point, which beats the side lines, which beat the centre segment. The side lines need a
    * distance below a third of the tolerance, so with tolerance 9 a point must lie under 3 away.
    */
   public final boolean hitTest(ProjectedPoint point, double tolerance) {
      this.dragHandle = 4;

      if (Line2D.ptSegDist(this.anchorPoint.getX(), this.anchorPoint.getY(), this.pointD.getX(), this.pointD.getY(), point.getX(), point.getY()) <= tolerance) {
         this.dragHandle = 3;
      }

      if (Math.min(Line2D.ptSegDist(this.pointB.getX(), this.pointB.getY(), this.pointE.getX(), this.pointE.getY(), point.getX(), point.getY()), Line2D.ptSegDist(this.pointC.getX(), this.pointC.getY(), this.pointF.getX(), this.pointF.getY(), point.getX(), point.getY())) < tolerance / 3.0D) {
         this.dragHandle = 2;
      }

      if (distance(this.anchorPoint, point) <= tolerance) {
         this.dragHandle = 0;
      }

      if (distance(this.pointD, point) <= tolerance) {
         this.dragHandle = 1;
      }

      return this.dragHandle != 4;
   }

   public final void dragTo(double x, double y, ProjectedPoint projectedPoint, ProjectedPoint gpsPoint) {

      switch(this.dragHandle) {
         case 0:
            if (gpsPoint != null) {
               this.anchorPoint.set(gpsPoint);
               return;
            }
            this.anchorPoint.set(x, y);
            return;

         case 1:
            if (gpsPoint != null) {
               this.pointD.set(gpsPoint);
               return;
            }
            this.pointD.set(x, y);
            return;

         case 2:
            // The new width is twice the distance from projectedPoint to the centre segment, so a
            // point 15 units off gives a width of 30. projectedPoint must not be null here.
            double newLength = Line2D.ptSegDist(this.anchorPoint.getX(), this.anchorPoint.getY(), this.pointD.getX(), this.pointD.getY(), projectedPoint.getX(), projectedPoint.getY());
            this.virtualRun.setWidth(newLength * 2.0D);
            break;
         case 3:
            // Both end points move by the same offset, so the whole run is translated.
            this.anchorPoint.set(x, y);
            this.pointD.set(x, y);
      }

   }

   private static double distance(ProjectedPoint p1, ProjectedPoint p2) {
      return Geometry.distance(p1, p2);
   }
}
