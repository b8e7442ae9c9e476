package unnamed;

/**
 * Creates GraphPanel views sharing one RaceData and PlaybackClock.
 */
public final class GraphViewFactory implements ItemViewFactory
{
	private RaceData trackProvider;
	private PlaybackClock graphSettings;

	public GraphViewFactory(final RaceData trackProvider, final PlaybackClock graphSettings)
	{
		this.trackProvider = trackProvider;
		this.graphSettings = graphSettings;
	}

	public final FpsPanel createComponent(final PainterPool project)
	{
		return new GraphPanel(project, trackProvider, graphSettings);
	}

	public final String getName()
	{
		// Name under which this factory is identified.
		return "VSdop-graph";
	}
}
