package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**

 PointDragger est une annotation que l'on peut déplacer à la souris, liée à un waypoint

 */

public final class PointDragger extends ModelEventSource implements ChangeListener
{
  public PositionSource model; // modèle auquel est liée la représentation
  public ProjectedPoint point; // position projetée du point sur la carte
  public Waypoint owner; // GeoPoint source de(s) coordonnée(s)
  public boolean inZone=false;
  public boolean inRange=false; // résultat du dernier test de proximité

  public PointDragger(PositionSource m,Waypoint g)
  {
    model=m;
    owner=g;
    point=pointOf(owner);
    owner.addChangeListener(this);
  }

  private ProjectedPoint pointOf(GeoPoint2 p) {
    return model.createTransformTo(p);
  }

  public final void stateChanged(ChangeEvent e) {
    notifyChanged();
  }

  /**
   * Records the result in inRange, which moveBy then uses as its gate.
   */
  public final boolean isWithin(ProjectedPoint p,double distance)
  {
    inRange=distance(point,p)<=distance;
    return inRange;
  }

  /**
   * Does nothing unless the last isWithin call found the pointer close enough.
   */
  public final void moveBy(double dx,double dy)
  {
    if (inRange)
      point.set(dx,dy);
  }

  private static double distance(ProjectedPoint from,ProjectedPoint to)
  {
    return Geometry.distance(from,to);
  }

}
