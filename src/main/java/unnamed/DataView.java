package unnamed;

/**
 * Builds "Polar Plot" views: each run's speed by heading. With the flag set, the views show the
 * maximum speed of each heading instead of the mean, under the name "Polar Plot (max)".
 */
public final class DataView implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock clock;
	/**
	 * Fixed at construction; it chooses both the plot's statistic and the view's name.
	 */
	private boolean showMaxima;

	public DataView(RaceData data, PlaybackClock clock)
	{
		this(data, clock, false);
	}

	public DataView(RaceData data, PlaybackClock clock, boolean showMaxima)
	{
		this.data = data;
		this.clock = clock;
		this.showMaxima = showMaxima;
	}

	public final FpsPanel createComponent(PainterPool pool)
	{
		return new PolarPlot(pool, data, clock, showMaxima);
	}

	public final String getName()
	{
		return showMaxima ? "Polar Plot (max)" : "Polar Plot";
	}
}
