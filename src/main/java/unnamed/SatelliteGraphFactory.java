/*
 * Factory for satellite-count graph views: each createComponent call builds a new SatelliteGraph
 * on the given pool, with the data and clock fixed at construction.
 */
package unnamed;

/**
 * Creates SatelliteGraph views sharing one RaceData and PlaybackClock.
 */
public final class SatelliteGraphFactory implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock clock;

	public SatelliteGraphFactory(RaceData data, PlaybackClock clock)
	{
		this.data = data;
		this.clock = clock;
	}

	public final FpsPanel createComponent(PainterPool pool)
	{
		return new SatelliteGraph(pool, data, clock);
	}

	public final String getName()
	{
		return "Satellitegraph";
	}
}
