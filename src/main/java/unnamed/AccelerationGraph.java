/*
 * Plots each track point's linear acceleration as a curve chart, multiplying every sample and both
 * value bounds by the host's speedUnitFactor so the axis range and the plotted values share one
 * unit.
 */
package unnamed;

/**
 * Linear acceleration graph
 */
public final class AccelerationGraph
	extends CurveChart
{
	public AccelerationGraph(PainterPool pool, RaceData data, PlaybackClock clock, MapTileController host)
	{
		super(pool, data, clock, host);
	}

	/**
	 * Linear acceleration at a point, multiplied by the host's speedUnitFactor.
	 */
	public final double sampleValue(Track track, int index)
	{
		return track.getPoint(index).accel * host.speedUnitFactor;
	}

	public final double lowValueOf(Track track)
	{
		// The bounds are scaled by the same factor as the samples, so the curve stays inside the
		// axis range taken from minAccel and maxAccel.
		return track.minAccel * host.speedUnitFactor;
	}

	public final double highValueOf(Track track)
	{
		return track.maxAccel * host.speedUnitFactor;
	}

	public final String getLabel()
	{
		// The label comes from the message bundle by key, so its text follows the locale that
		// Messages is set to.
		return Messages.getString("accelerationgraph");
	}
}
