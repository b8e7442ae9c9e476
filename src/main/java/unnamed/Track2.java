package unnamed;

import java.io.PrintWriter;

/**
 * A course mark that can be a step of a regatta: a track crosses it between two of its points.
 */
public interface Track2 extends Described
{
	public String getLabel();

	public void setName(String name);

	public void writeXml(PrintWriter w);

	/**
	 * @return true when the step from p1 to p2 crosses the mark
	 */
	public boolean intersects(TrackPoint p1, TrackPoint p2);

	/**
	 * @return the crossing point between p1 and p2, with its time interpolated
	 */
	public TrackPoint intersection(TrackPoint p1, TrackPoint p2);

	/**
	 * How far sample p lies from the mark; unlike intersects, it looks at a single sample.
	 */
	public double distanceTo(TrackPoint p);

	/**
	 * @return the estimated time in ms to reach the mark, -1 when there is no estimate
	 */
	public long estimateTimeBetween(TrackPoint before, TrackPoint after);
}
