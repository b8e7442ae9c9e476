package unnamed;

import java.io.PrintWriter;

/**
 * A named position of the "waypoint" series, read from and written to GPX files.
 */
public class Waypoint extends GeoPoint2 implements Described
{
	public String name;

	public Waypoint(GeoPoint2 position, String name)
	{
		super(position);
		this.name = name;
	}

	public Waypoint(double lon, double lat, double ele, String name)
	{
		super(lon, lat, ele);
		this.name = name;
	}

	public final void setName(String name)
	{
		this.name = name;
		notifyChanged();
	}

	public final String getDescription()
	{
		return "waypoint";
	}

	public String toString()
	{
		return name;
	}

	/**
	 * Writes the waypoint as a GPX wpt element.
	 */
	public final void writeGpx(PrintWriter printer)
	{
		String out = "";
		// Each part starts with a newline, so the element begins on a line of its own and nothing
		// follows the closing tag. Only the name is escaped.
		out += "\n<wpt lat=\"" + latitude + "\" lon=\"" + longitude + "\">";
		out += "\n<ele>" + elevation + "</ele>";
		out += "\n<name>" + Formats.xmlText(name) + "</name>";
		out += "\n</wpt>";
		printer.print(out);
	}
}
