/*
 * Creates GraphPanel views that all share the race data and playback clock given here, under the
 * fixed name "VSdop-graph".
 */
package unnamed;

public final class GraphViewFactory implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock clock;

	public GraphViewFactory(final RaceData data, final PlaybackClock clock)
	{
		this.data = data;
		this.clock = clock;
	}

	public final FpsPanel createComponent(final PainterPool pool)
	{
		return new GraphPanel(pool, data, clock);
	}

	public final String getName()
	{
		return "VSdop-graph";
	}
}
