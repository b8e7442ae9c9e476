package unnamed;

import java.io.PrintWriter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A virtual run: a straight course from startPoint (A) to endpoint (D), with a start line through
 * A and a finish line through D, both across the course and as long as the run is wide. startLineA
 * (B) and finishLineA (E) lie on one side of the course, startLineB (C) and finishLineB (F) on the
 * other.
 */
public final class VirtualRun extends ModelEventSource implements Described, ChangeListener
{
	/**
	 * metres per degree of latitude
	 */
	private static final double METRES_PER_DEGREE = 111317.09969219835;

	public String name;
	public GeoPoint2 startPoint;
	public GeoPoint2 endpoint;
	public GeoPoint2 startLineA;
	public GeoPoint2 startLineB;
	public GeoPoint2 finishLineA;
	public GeoPoint2 finishLineB;
	/**
	 * length of the course from A to D, in metres
	 */
	public double distance;
	/**
	 * length of the start and finish lines, in metres
	 */
	public double width;
	public boolean scheduled = false;
	/**
	 * -1 until set, and written out as -1 by writeXml.
	 */
	public long startTime = -1;
	public long finishTime = -1;
	public boolean complete = false;

	public VirtualRun(GeoPoint2 start, GeoPoint2 end)
	{
		this(start, end, 50.0, "VirtualRun");
	}

	public VirtualRun(GeoPoint2 start, GeoPoint2 end, double width, String name)
	{
		this.name = name;
		this.width = width;
		this.startPoint = start;
		this.endpoint = end;
		// The four line ends are made once here; updateLines only moves them and never replaces
		// them, so anything holding them keeps following.
		this.startLineA = new GeoPoint2();
		this.startLineB = new GeoPoint2();
		this.finishLineA = new GeoPoint2();
		this.finishLineB = new GeoPoint2();
		// updateLines writes into the four line ends, so they must exist before it runs; listeners
		// are added after, once the lines are valid.
		updateLines();
		// Moving either end point moves the lines with it.
		this.startPoint.addChangeListener(this, false);
		this.endpoint.addChangeListener(this, false);
	}

	public final String getDescription()
	{
		return "virtualRun";
	}

	/**
	 * Called when either end point moves, so the lines are moved before listeners of the run hear
	 * of it.
	 */
	public final void stateChanged(ChangeEvent e)
	{
		updateLines();
		notifyChanged();
	}

	/**
	 * Computes the distance and moves the four line ends in place, so whatever follows them moves
	 * too.
	 */
	private void updateLines()
	{
		distance = startPoint.distanceTo(endpoint);
		// local metres, the longitude scaled by the cosine of the mean latitude
		double cosLat = Math.cos(Math.toRadians((startPoint.latitude + endpoint.latitude) / 2));
		double east = (endpoint.longitude - startPoint.longitude) * METRES_PER_DEGREE * cosLat;
		double north = (endpoint.latitude - startPoint.latitude) * METRES_PER_DEGREE;
		// Counter-clockwise from east. When start and end coincide atan2(0, 0) is 0, so both lines
		// then run north-south through the point.
		double heading = Math.atan2(north, east);
		// half the width along the left normal of the course, back in degrees
		double half = width / 2;
		// (-sin, cos) is the left normal. For a course due north with width 50, heading is pi/2:
		// dLat is 0 and dLon is -25 m in degrees, so A and E lie west, B and F east.
		double dLon = -Math.sin(heading) * half / (METRES_PER_DEGREE * cosLat);
		double dLat = Math.cos(heading) * half / METRES_PER_DEGREE;
		startLineA.setPosition(startPoint.longitude + dLon, startPoint.latitude + dLat);
		startLineB.setPosition(startPoint.longitude - dLon, startPoint.latitude - dLat);
		finishLineA.setPosition(endpoint.longitude + dLon, endpoint.latitude + dLat);
		finishLineB.setPosition(endpoint.longitude - dLon, endpoint.latitude - dLat);
	}

	/**
	 * Sets the width of the run, that is the length of its start and finish lines, in metres.
	 */
	public final void setWidth(double width)
	{
		this.width = width;
		updateLines();
		notifyChanged();
	}

	public final void setStartTime(long time)
	{
		this.startTime = time;
		notifyChanged();
	}

	public final void setFinishTime(long time)
	{
		this.finishTime = time;
		notifyChanged();
	}

	/**
	 * False while the run is being drawn, true once it has its name.
	 */
	public final void setComplete(boolean complete)
	{
		this.complete = complete;
		notifyChanged();
	}

	/**
	 * Writes the run in the form VirtualRunParser reads.
	 */
	public final void writeXml(PrintWriter out, boolean newLines)
	{
		// With newLines false the whole element goes on one line.
		String n = newLines ? "\n" : "";
		out.print("<virtualRun>" + n);
		out.print("<name>" + Formats.xmlText(name) + "</name>" + n);
		out.print(startPoint.toXmlElement("start") + n);
		out.print(endpoint.toXmlElement("finish") + n);
		out.print("<width>" + width + "</width>" + n);
		out.print("<scheduled>" + (scheduled ? "yes" : "no") + "</scheduled>" + n);
		out.print("<startTime>" + startTime + "</startTime>" + n);
		out.print("<finishTime>" + finishTime + "</finishTime>" + n);
		out.print("</virtualRun>");
	}
}
