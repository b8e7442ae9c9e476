/*
 * UTM position (zone, hemisphere, easting, northing, altitude) on a chosen ellipsoid with a datum
 * shift. Conversion from WGS84 latitude/longitude goes through ECEF: shift by offset, read back as
 * geodetic on the target ellipsoid, then project. createView runs the reverse path. toString and
 * createView first call readFields, which reloads values from Swing fields only when dirty is set.
 */
package unnamed;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * UTM coordinate that can also read its values back from edit fields.
 */
public class UtmCoordinateSystem extends UnitFormat
{
  public int zone;
  public double easting,northing,altitude;
  private boolean north;
  private JTextField zoneField=null;
  private JTextField eastField=null;
  private JTextField northField=null;
  private JTextField altitudeField=null;
  private JComboBox sphereBox=null;
  /**
   * When true, the next readFields reloads every value from the fields once and resets it.
   */
  private boolean dirty=false;
  public Ellipsoid ellipsoid=null;
  /**
   * ECEF shift added when converting from WGS84 and subtracted when converting back; zero by
   * default. Results from fromWgs84 share this array rather than a copy.
   */
  public double[] offset = { 0.0,0.0,0.0 };

  public UtmCoordinateSystem()
  {
    // Defaults: zone 30, northern hemisphere, WGS84, all distances 0.
    zone=30;
    altitude=northing=easting=0;
    north=true;
    ellipsoid = Ellipsoid.WGS84;
  }

  public UtmCoordinateSystem(int zone,double easting,double northing,double altitude,boolean north)
  {
    this.zone=zone;
    this.easting=easting;
    this.northing=northing;
    this.altitude=altitude;
    this.north=north;
    ellipsoid=Ellipsoid.WGS84;
  }


  /**
   * Each field falls back to its own default independently when it fails to parse: zone 30, the
   * others 0. The hemisphere is north only when the box's item reads "N". While dirty is set,
   * every field and the box must be non-null.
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
      north=sphereBox.getSelectedItem().toString().equals("N");
      try {
        easting=UnitFormat.parseDistance(eastField.getText());
        }
      catch (NumberFormatException e) {
        easting=0;
      }
      try {
        northing=UnitFormat.parseDistance(northField.getText());
        }
      catch (NumberFormatException e) {
        northing=0;
      }
      try {
        altitude=UnitFormat.parseNumber(altitudeField.getText());
        }
      catch (NumberFormatException e) {
        altitude=0;
      }
    }
  }

  /**
   * Space-separated: class label, zone, N or S, formatted easting and northing, then rounded
   * altitude.
   */
  public String toString()
  {
    readFields();

    String pattern;

    pattern=simpleClassName();

    pattern = pattern+" "+String.valueOf(zone)+" ";
    if (north) pattern+="N ";
    else pattern+="S ";
    pattern+=formatDistance(easting)+" ";
    pattern+=formatDistance(northing)+" ";
    pattern+=formatRounded(altitude);

    return pattern;
  }

  /**
   * Applies the datum shift in ECEF space, then projects on this ellipsoid.
   */
  public final UnitFormat fromWgs84(LatLon src)
  {
    EcefPoint fromPoint;
    GeoPoint newPoint;

    // The WGS84 point is moved into ECEF so the datum shift is a plain translation before it is
    // re-read on this ellipsoid.
    fromPoint=new EcefPoint(src.latitude,src.longitude,src.altitude,Ellipsoid.WGS84);
    fromPoint.translate(offset[0],offset[1],offset[2]);
    newPoint=new GeoPoint(fromPoint,ellipsoid);

    UtmCoordinate coord=new UtmCoordinate(newPoint,ellipsoid.semiMajorAxis,ellipsoid.eccentricity);
    UtmCoordinateSystem result=new UtmCoordinateSystem(coord.zone,coord.northing,coord.easting,src.altitude,coord.isNorthern());
    result.ellipsoid=ellipsoid;
    // The result shares this ellipsoid and this offset array.
    result.offset=offset;
    return result;
  }

   /**
    * Same conversion as fromWgs84, but projects into the given zone instead of one chosen by
    * UtmCoordinate.
    */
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

    // Inverse path: UTM to geodetic on this ellipsoid, then to ECEF, then the offset is undone,
    // then geodetic on WGS84.
    UtmCoordinate coord=new UtmCoordinate(easting,northing,zone,north);
    GeoPoint newPoint=new GeoPoint(coord,ellipsoid.semiMajorAxis,ellipsoid.eccentricity,altitude);

    EcefPoint fromPoint;
    fromPoint=new EcefPoint(newPoint,ellipsoid);
    // Reverses the shift from fromWgs84 so the two conversions mirror each other.
    fromPoint.translate(-offset[0],-offset[1],-offset[2]);
    newPoint=new GeoPoint(fromPoint,Ellipsoid.WGS84);

    // The returned altitude is this object's altitude, not a height recomputed by the conversion.
    return new LatLon(newPoint.longitude,newPoint.latitude,altitude);
  }

}
