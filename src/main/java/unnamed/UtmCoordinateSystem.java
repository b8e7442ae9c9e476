package unnamed;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * UTM coordinate that can also read its values back from edit fields. The scale factor slot also
 * carries the altitude of converted points.
 */
public class UtmCoordinateSystem extends UnitFormat
{
  public int zone;
  public double falseEasting,falseNorthing,scaleFactor;
  private boolean mNorth;
  private JTextField zoneField=null;
  private JTextField eastField=null;
  private JTextField northField=null;
  private JTextField scaleField=null;
  private JComboBox sphereBox=null;
  private boolean dirty=false;
  public Ellipsoid ellipsoid=null;
  public double[] offset = { 0.0,0.0,0.0 };

  public UtmCoordinateSystem()
  {
    zone=30;
    scaleFactor=falseNorthing=falseEasting=0;
    mNorth=true;
    ellipsoid = Ellipsoid.WGS84;
  }

  public UtmCoordinateSystem(int zone,double falseEasting,double falseNorthing,double scaleFactor,boolean north)
  {
    this.zone=zone;
    this.falseEasting=falseEasting;
    this.falseNorthing=falseNorthing;
    this.scaleFactor=scaleFactor;
    this.mNorth=north;
    ellipsoid=Ellipsoid.WGS84;
  }


  /**
   * Reparses the fields only when they are flagged dirty. Bad input falls back to zone 30 and to
   * zeros. The fields must be set before dirty is true.
   */
  public final void readFields()
  {
    if (dirty) {
      dirty=false;
      try {
        zone=Integer.parseInt(zoneField.getText().trim());
        }
      catch (NumberFormatException e) {
        zone=30;
      }
      mNorth=sphereBox.getSelectedItem().toString().equals("N");
      try {
        falseEasting=UnitFormat.parseDistance(eastField.getText());
        }
      catch (NumberFormatException e) {
        falseEasting=0;
      }
      try {
        falseNorthing=UnitFormat.parseDistance(northField.getText());
        }
      catch (NumberFormatException e) {
        falseNorthing=0;
      }
      try {
        scaleFactor=UnitFormat.parseNumber(scaleField.getText());
        }
      catch (NumberFormatException e) {
        scaleFactor=0;
      }
    }
  }

  public String toString()
  {
    readFields();

    String pattern;

    pattern=simpleClassName();

    pattern = pattern+" "+String.valueOf(zone)+" ";
    if (mNorth) pattern+="N ";
    else pattern+="S ";
    pattern+=formatDistance(falseEasting)+" ";
    pattern+=formatDistance(falseNorthing)+" ";
    pattern+=formatRounded(scaleFactor);

    return pattern;
  }

  /**
   * Applies the datum shift in ECEF space, then projects on this ellipsoid. The altitude is passed
   * in the scale factor position.
   */
  public final UnitFormat fromWgs84(LatLon src)
  {
    EcefPoint fromPoint;
    GeoPoint newPoint;

    fromPoint=new EcefPoint(src.latitude,src.longitude,src.altitude,Ellipsoid.WGS84);
    fromPoint.translate(offset[0],offset[1],offset[2]);
    newPoint=new GeoPoint(fromPoint,ellipsoid);

    UtmCoordinate coord=new UtmCoordinate(newPoint,ellipsoid.semiMajorAxis,ellipsoid.eccentricity);
    UtmCoordinateSystem result=new UtmCoordinateSystem(coord.zone,coord.northing,coord.easting,src.altitude,coord.isNorthern());
    result.ellipsoid=ellipsoid;
    result.offset=offset;
    return result;
  }

   public final UnitFormat fromWgs84Zone(int zone,LatLon src)
  {
    EcefPoint fromPoint;
    GeoPoint newPoint;

    fromPoint=new EcefPoint(src.latitude,src.longitude,src.altitude,Ellipsoid.WGS84);
    fromPoint.translate(offset[0],offset[1],offset[2]);
    newPoint=new GeoPoint(fromPoint,ellipsoid);

    UtmCoordinate coord=new UtmCoordinate(zone,newPoint,ellipsoid.semiMajorAxis,ellipsoid.eccentricity);
    UtmCoordinateSystem result=new UtmCoordinateSystem(coord.zone,coord.northing,coord.easting,src.altitude,coord.isNorthern());
    result.ellipsoid=ellipsoid;
    result.offset=offset;
    return result;
  }


  public final LatLon createView()
  {
    readFields();

    UtmCoordinate coord=new UtmCoordinate(falseEasting,falseNorthing,zone,mNorth);
    GeoPoint newPoint=new GeoPoint(coord,ellipsoid.semiMajorAxis,ellipsoid.eccentricity,scaleFactor);

    EcefPoint fromPoint;
    fromPoint=new EcefPoint(newPoint,ellipsoid);
    // Reverses the shift from fromWgs84 so the two conversions mirror each other. The scale factor
    // is returned as the altitude.
    fromPoint.translate(-offset[0],-offset[1],-offset[2]);
    newPoint=new GeoPoint(fromPoint,Ellipsoid.WGS84);

    return new LatLon(newPoint.longitude,newPoint.latitude,scaleFactor);
  }

}
