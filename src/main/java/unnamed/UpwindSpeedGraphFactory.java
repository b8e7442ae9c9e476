package unnamed;

/**
 * Factory for the upwind speed graph.
 */
public final class UpwindSpeedGraphFactory implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock settings;

    public UpwindSpeedGraphFactory(RaceData data, PlaybackClock settings)
    {
		this.data = data;
		this.settings = settings;
	}

    @Override
	public FpsPanel createComponent(PainterPool pool)
    {
        // A new graph each call, sharing the same data and clock.
        return new VmgChart(pool, this.data, this.settings);
    }

    @Override
	public String getName()
    {
        return "Upwind Speed Graph";
    }
}
