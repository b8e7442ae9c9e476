package unnamed;

/**
 * This UI factory creates the HDoP graph for the given data and settings
 */
public final class HDoPGraphFactory implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock settings;

    public HDoPGraphFactory(RaceData data, PlaybackClock settings)
    {
		this.data = data;
		this.settings = settings;
	}

    @Override
	public FpsPanel createComponent(PainterPool pool)
    {
        // A new graph each call, sharing the same data and clock.
        return new HdopGraph(pool, this.data, this.settings);
    }

    @Override
	public String getName()
    {
        return "HDoPgraph";
    }
}
