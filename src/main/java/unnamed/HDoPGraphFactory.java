package unnamed;

/**
 * This UI factory creates the HDoP graph for the given data and clock
 */
public final class HDoPGraphFactory implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock clock;

    public HDoPGraphFactory(RaceData data, PlaybackClock clock)
    {
		this.data = data;
		this.clock = clock;
	}

    @Override
	public FpsPanel createComponent(PainterPool pool)
    {
        // A new graph each call, sharing the same data and clock.
        return new HdopGraph(pool, this.data, this.clock);
    }

    @Override
	public String getName()
    {
        return "HDoPgraph";
    }
}
