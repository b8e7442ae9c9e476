package unnamed;

/**
 * Curve chart of the number of satellites used for each point, from 0 up to the track's largest
 * count.
 */
public final class SatelliteGraph extends CurveChart
{
	public SatelliteGraph(PainterPool pool, RaceData data, PlaybackClock clock)
	{
		super(pool, data, clock);
	}

	public final double sampleValue(Track track, int index)
	{
		// The plotted value is the point's satellite count.
		return track.getPoint(index).satellites;
	}

	/**
	 * Track keeps no satellite bounds, so the points are scanned.
	 */
	public final double highValueOf(Track track)
	{
		// Starting at 0 makes a track without points give 0, the same as lowValueOf.
		int max = 0;
		for (int i = 0; i < track.getPointCount(); i++)
		{
			max = Math.max(max, track.getPoint(i).satellites);
		}
		return max;
	}

	public final double lowValueOf(Track track)
	{
		// The axis always starts at 0 satellites, not at the track's lowest count.
		return 0;
	}

	public final String getLabel()
	{
		return Messages.getString("satellitegraph");
	}
}
