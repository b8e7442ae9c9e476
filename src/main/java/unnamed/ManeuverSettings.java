package unnamed;

/**
 * Settings of the jibe and tack search, read by TripStatsPanel on each refresh.
 */
public interface ManeuverSettings
{
	/** true: Doppler speed of the points, false: speed from the positions */
	boolean useDoppler();

	/** 0 = jibes, 1 = tacks */
	int maneuverType();

	/** metres along the wind axis looked at before and after the turn */
	double windowDistance();

	/** knots */
	double lowSpeedLimit();

	/** m/s; maneuvers entered slower are dropped */
	double minEntrySpeed();
}
