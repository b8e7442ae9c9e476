/*
 * Reference ellipsoid built from its semi-major and semi-minor axes, from which the squared and
 * plain first eccentricity are derived once. The constructor is private, so the three constants
 * are the only instances.
 */
package unnamed;

public final class Ellipsoid
{
  public static final Ellipsoid CLARKE_1880 = new Ellipsoid(6378249.2, 6356515.0);
  public static final Ellipsoid INTERNATIONAL_1924 = new Ellipsoid(6378388.0, 6356911.9461);
  public static final Ellipsoid WGS84=new Ellipsoid(6378137.0,6356752.314);

  public final double semiMajorAxis;
  public final double eccentricity;
  public final double eccentricitySquared;

  private Ellipsoid(double semiMajor,double semiMinor)
  {
    semiMajorAxis = semiMajor;
    // e² = (a² − b²) / a²; for WGS84 this gives (6378137² − 6356752.314²) / 6378137² ≈ 0.00669.
    eccentricitySquared = (semiMajor*semiMajor-semiMinor*semiMinor)/(semiMajor*semiMajor);
    eccentricity = Math.sqrt(eccentricitySquared);
  }
}
