package unnamed;

import java.text.DecimalFormat;

/**
 * Supplies the latitude and longitude axis captions and the coordinate number format.
 */
public final class CoordinateLabels extends AxisLabelBase
{
  public final String getLongitudeLabel()
  {
    return "Longitude : ";
  }

  public final String getLatitudeLabel()
  {
    return "Latitude : ";
  }

  public final DecimalFormat getCoordinateFormat()
  {
    return Formats.COORDINATE_FORMAT;
  }
}
