package unnamed;

/**
 * Creates <see cref="AccelerationGraph"/> views.
 */
public final class AccelerationGraphFactory implements ItemViewFactory {
    private MapTileController settings;
    private RaceData dataSource;
    private PlaybackClock controller;

    public AccelerationGraphFactory(RaceData dataSource, PlaybackClock controller, MapTileController settings) {
        this.dataSource = dataSource;
        this.controller = controller;
        this.settings = settings;
    }

    /**
     * Each call builds a new graph sharing the data source, clock and settings given here.
     */
    public final FpsPanel createComponent(PainterPool pool) {
        return new AccelerationGraph(pool, dataSource, controller, settings);
    }

    public final String getName() {
        return "AccelerationGraph";
    }
}
