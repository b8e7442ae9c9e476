/*
 * Builds a new cumulated upwind graph on each createComponent call, sharing the race data and
 * playback clock given at construction.
 */
package unnamed;

public final class CumulatedUpwindGraphFactory implements ItemViewFactory
{
	private RaceData data;
	private PlaybackClock clock;

    public CumulatedUpwindGraphFactory(RaceData data, PlaybackClock clock)
    {
		this.data = data;
		this.clock = clock;
	}

    @Override
	public FpsPanel createComponent(PainterPool pool)
    {
        return new CumulatedUpwindGraph(pool, this.data, this.clock);
    }

    @Override
	public String getName()
    {
        return "Cumulated Upwind distance Graph";
    }
}
