/*
 * Empty coordinate format named "None" that prints as nothing and whose view sits at zero.
 */
package unnamed;

public final class NoneCoordinate extends UnitFormat
{
  public final String simpleClassName()
  {
    return new String("None");
  }

  public final String toString()
  {
    return "";
  }

  public final LatLon createView()
  {
    return new LatLon(0.0, 0.0, 0.0);

  }
}
