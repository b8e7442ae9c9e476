package unnamed;

/**
 *
 * Cette classe définit une représentation graphique des valeurs du HDOP sous la forme d'une courbe (évolution du HDOP en fonction du temps).<br/>
 *
 * @see CurveChart
 *
 */
public final class HdopGraph extends CurveChart
{
	/**
	 * Constructeur.<br/>
	 *
	 * @param pool : les pinceaux.
	 * @param data : les données.
	 * @param clock : l'animation.
	 *
	 * @see CurveChart
	 *
	 */
	public HdopGraph(PainterPool pool, RaceData data, PlaybackClock clock)
	{
		super(pool, data, clock);
	}

	public final double sampleValue(Track trackData, int index)
	{
		// One sample per track point, indexed from 0.
		return trackData.getPoint(index).hdop;
	}

	public final double highValueOf(Track track)
	{
		// maxHdop and minHdop hold the track's largest and smallest hdop.
		return track.maxHdop;
	}

	public final double lowValueOf(Track track)
	{
		return track.minHdop;
	}

	public final String getLabel()
	{
		return Messages.getString("hdopgraph");
	}
}
