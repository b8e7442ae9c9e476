/*
 * Axis labels for plain X and Y values, prefixed "X : " and "Y : " and formatted with the shared
 * hundredths format.
 */
package unnamed;

import java.text.DecimalFormat;

public final class XYAxisLabels extends AxisLabelBase {
   public final String getXLabel()
   {
      return "X : ";
   }

   public final String getYLabel()
   {
      return "Y : ";
   }

   public final DecimalFormat getFormat()
   {
      return Formats.hundredths;
   }
}
