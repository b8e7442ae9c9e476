package unnamed;

/**
 * Creates altitude views, joining the project given at creation time with the shared data and
 * clock.
 */
public final class AltigraphPluginFactory implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock clock;

	public AltigraphPluginFactory(RaceData data, PlaybackClock clock)
	{
	    this.data = data;
	  this.clock = clock;
	}

	public final FpsPanel createComponent(PainterPool pool)
	{
		return new AltitudeLayer(pool, data, clock);
	}

	public final String getName()
	{
		return "Altigraph";
	}

}
