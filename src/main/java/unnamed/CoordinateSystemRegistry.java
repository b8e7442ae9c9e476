/*
 * Maps display names to one coordinate-system instance each, all created in the constructor.
 * LinkedHashMap keeps insertion order, so iterating the registry yields the systems in the order
 * they are put.
 */
package unnamed;

import java.util.LinkedHashMap;

/**

 Registry of the available coordinate systems, by name.

 */


public final class CoordinateSystemRegistry extends LinkedHashMap
{
  public CoordinateSystemRegistry()
  {
    put("None",new NoneCoordinate());
    put("Lambert",new CoordinateInput());
    put("LambertIIe",new ReplayModel());
    put("Lambert93",new ProjectionSource());

    put("WGS84",new LatLon());
    put("UTM",new UtmCoordinateSystem());
    put("UTM-ED50",new Ed50Datum());
    put("CH1903",new CoordinatePoint());
  }

}
