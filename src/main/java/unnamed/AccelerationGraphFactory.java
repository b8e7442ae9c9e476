package unnamed;

/**
 * Creates <see cref="AccelerationGraph"/> views.
 */
public final class AccelerationGraphFactory implements ItemViewFactory {
    private MapTileController host;
    private RaceData data;
    private PlaybackClock clock;

    public AccelerationGraphFactory(RaceData data, PlaybackClock clock, MapTileController host) {
        this.data = data;
        this.clock = clock;
        this.host = host;
    }

    /**
     * Each call builds a new graph sharing the data source, clock and host given here.
     */
    public final FpsPanel createComponent(PainterPool pool) {
        return new AccelerationGraph(pool, data, clock, host);
    }

    public final String getName() {
        return "AccelerationGraph";
    }
}
