package unnamed;

/**
 * Linear acceleration graph
 */
public final class AccelerationGraph
	extends CurveChart
{
	public AccelerationGraph(PainterPool owner, RaceData track, PlaybackClock controller, MapTileController controlPanel)
	{
		super(owner, track, controller, controlPanel);
	}

	/**
	 * Linear acceleration at a point, multiplied by the owner's speedUnitFactor.
	 */
	public final double sampleValue(Track track, int index)
	{
		return track.getPoint(index).accel * owner.speedUnitFactor;
	}

	/**
	 * The axis bounds use the track's min and max acceleration, with the same factor as the
	 * values.
	 */
	public final double lowValueOf(Track track)
	{
		return track.minAccel * owner.speedUnitFactor;
	}

	public final double highValueOf(Track track)
	{
		return track.maxAccel * owner.speedUnitFactor;
	}

	public final String getLabel()
	{
		return Messages.getString("accelerationgraph");
	}
}
