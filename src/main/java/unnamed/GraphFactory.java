package unnamed;

/**
 * Creates <see cref="RegattaPanel"/> views under a given name.
 */
public final class GraphFactory implements ItemViewFactory {
    private RaceData dataSource;
    private PlaybackClock controller;
    private MapTileController settings;
    private CoordinateLabels painterFactory;
    private XYAxisLabels cache;
    private PositionSource host;
    private String name;

    /**
     * The name passed here is returned by getName, so several factories with different names can
     * build the same panel type.
     */
    public GraphFactory(PositionSource host, RaceData dataSource, PlaybackClock controller, MapTileController settings,
            CoordinateLabels painterFactory, XYAxisLabels cache, String name) {
        this.host = host;
        this.dataSource = dataSource;
        this.controller = controller;
        this.settings = settings;
        this.painterFactory = painterFactory;
        this.cache = cache;
        this.name = name;
    }

    public final FpsPanel createComponent(PainterPool pool) {
        return new RegattaPanel(host, pool, dataSource, controller, settings, painterFactory, this.cache);
    }

    public final String getName() {
        return name;
    }
}
