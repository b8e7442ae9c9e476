/*
 * Builds a new upwind speed chart on each createComponent call, over the race data and playback
 * clock given at construction.
 */
package unnamed;

public final class UpwindSpeedGraphFactory implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock clock;

    public UpwindSpeedGraphFactory(RaceData data, PlaybackClock clock)
    {
		this.data = data;
		this.clock = clock;
	}

    @Override
	public FpsPanel createComponent(PainterPool pool)
    {
        return new VmgChart(pool, this.data, this.clock);
    }

    @Override
	public String getName()
    {
        return "Upwind Speed Graph";
    }
}
