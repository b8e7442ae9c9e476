package unnamed;

/**
 * Creates altitude views, joining the project given at creation time with the shared settings and
 * clock.
 */
public final class AltigraphPluginFactory implements ItemViewFactory
{
	private RaceData settings;
	private PlaybackClock timeSelection;

	public AltigraphPluginFactory(RaceData settings, PlaybackClock timeSelection)
	{
	    this.settings = settings;
	  this.timeSelection = timeSelection;
	}

	public final FpsPanel createComponent(PainterPool relatedSettings)
	{
		return new AltitudeLayer(relatedSettings, settings, timeSelection);
	}

	public final String getName()
	{
		return "Altigraph";
	}

}
