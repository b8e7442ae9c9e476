package unnamed;

import java.io.PrintWriter;

/**
 * A circular zone of the course; a track crosses it as it crosses a proximity point.
 */
public class EscapeZone extends ProximityPoint
{
	public EscapeZone(GeoPoint2 center, double radius)
	{
		super(center, radius);
	}

	public void writeXml(PrintWriter printer)
	{
		// Only the label is escaped; the radius is written as Java prints a double, such as
		// "25.0". No line breaks are written between the elements.
		printer.print("  <escapeZone name=\"" + Formats.xmlText(label) + "\" radius=\"" + radius + "\">");
		printer.print("    " + center.toPositionXml());
		printer.print("  </escapeZone>");
	}

	public String describeKind()
	{
		return Messages.getString("escapeZone");
	}
}
