package unnamed;

/**
 * Curve chart of the vertical speed dilution (VSDOP) of each point, scaled between the smallest and
 * largest value of the track.
 */
public final class GraphPanel extends CurveChart
{
	public GraphPanel(PainterPool pool, RaceData data, PlaybackClock clock)
	{
		super(pool, data, clock);
	}

	public final double sampleValue(Track track, int index)
	{
		return track.getPoint(index).vsdop;
	}

	/**
	 * Track keeps no VSDOP bounds, so the points are scanned.
	 */
	public final double highValueOf(Track track)
	{
		double max = 0;
		for (int i = 0; i < track.getPointCount(); i++)
		{
			// The first point seeds the maximum, so values that are all negative are not lost to
			// the initial 0. An empty track gives 0.
			max = i == 0 ? track.getPoint(i).vsdop : Math.max(max, track.getPoint(i).vsdop);
		}
		return max;
	}

	public final double lowValueOf(Track track)
	{
		double min = 0;
		for (int i = 0; i < track.getPointCount(); i++)
		{
			// The first point seeds the minimum, so positive values are not held at the initial 0.
			// An empty track gives 0.
			min = i == 0 ? track.getPoint(i).vsdop : Math.min(min, track.getPoint(i).vsdop);
		}
		return min;
	}

	public final String getLabel()
	{
		return Messages.getString("vsdopgraph");
	}
}
