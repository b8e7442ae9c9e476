/*
 * A circular mark, a GeoPoint2 center plus a radius, that detects where a track enters the circle.
 * intersects tests whether a segment crosses inward, and intersection bisects that segment to
 * build an interpolated TrackPoint at the border. Setting the center or radius, or moving the
 * center, calls notifyChanged.
 */
package unnamed;

import java.io.PrintWriter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProximityPoint extends Mark implements ChangeListener
{
  public GeoPoint2 center;
  public double  radius;

  public ProximityPoint(GeoPoint2 center, double radius)
  {
    setCenter(center);
    setRadius(radius);
  }

  public void writeXml(PrintWriter printer)
  {
    printer.print("  <proximityPoint name=\"" + Formats.xmlText(label) + "\" radius=\"" + radius + "\">");
    printer.print("    " + center.toPositionXml());
    printer.print("  </proximityPoint>");
  }

  public String describeKind()
  {
    return Messages.getString("proximityPoint"); //$NON-NLS-1$
  }

  public boolean intersects(TrackPoint tp1, TrackPoint tp2)
  {
    // True only for a segment that enters the circle, with tp1 strictly outside and tp2 inside or
    // on the border; a segment that leaves or stays on one side gives false.
    if (center.distanceTo(tp2) <= radius && center.distanceTo(tp1) > radius)
      return true;

    return false;
  }

  public TrackPoint intersection(TrackPoint tpA, TrackPoint tpB)
  {
    GeoPoint2 tp = new GeoPoint2();
    GeoPoint2 tpA2 = new GeoPoint2(tpA);
    GeoPoint2 tpB2 = new GeoPoint2(tpB);
    double distanceToEdge, distance;

    // bisect the segment towards the radius border
    for (int i = 0; i < 10; i++)
    {
      // The midpoint replaces tpB2 when strictly inside and tpA2 otherwise, so ten passes shrink
      // the bracket to 1/1024 of the segment.
      tp.setToMidpoint(tpA2, tpB2);
      if ((distance = center.distanceTo(tp)) < radius)
        tpB2.copyFrom(tp);
      else
        tpA2.copyFrom(tp);
    }
    distanceToEdge = tpA.distanceTo(tp);  
    distance = tpA.distanceTo(tpB);
    // Fraction of the way from tpA to tpB, e.g. 30 along a 120 long segment gives 0.25; a
    // zero-length segment gives 0.
    double ratio = (distance != 0 ? (distanceToEdge / distance) : 0);

    return new TrackPoint(tpA, tpB, ratio);
  }

  public double distanceTo(TrackPoint tp)
  {
    return center.distanceTo(tp);
  }

  public void setCenter(GeoPoint2 center)
  {
    // Detaches from the old center so that moving it no longer reports changes for this mark.
    if (this.center != null)
      this.center.removeChangeListener(this);
    this.center = center;
    // Listens to the center so that moving it triggers notifyChanged().
    center.addChangeListener(this, false);
    notifyChanged();
  }

  public void setRadius(double radius)
  {
    this.radius = radius;
    notifyChanged();
  }

  public void stateChanged(ChangeEvent e)
  {
    notifyChanged();
  }
}
