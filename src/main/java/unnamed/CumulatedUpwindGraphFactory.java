package unnamed;

/**
 * Factory for the cumulated upwind distance graph.
 */
public final class CumulatedUpwindGraphFactory implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock settings;

    public CumulatedUpwindGraphFactory(RaceData data, PlaybackClock settings)
    {
		this.data = data;
		this.settings = settings;
	}

    @Override
	public FpsPanel createComponent(PainterPool pool)
    {
        // A new graph each call, sharing the same data and clock.
        return new CumulatedUpwindGraph(pool, this.data, this.settings);
    }

    @Override
	public String getName()
    {
        return "Cumulated Upwind distance Graph";
    }
}
