/*
 * Labels a map axis pair as longitude on X and latitude on Y, both printed with the shared
 * coordinate format.
 */
package unnamed;

import java.text.DecimalFormat;

public final class CoordinateLabels extends AxisLabelBase
{
  public final String getXLabel()
  {
    return "Longitude : ";
  }

  public final String getYLabel()
  {
    return "Latitude : ";
  }

  public final DecimalFormat getFormat()
  {
    return Formats.coordinateFormat;
  }
}
