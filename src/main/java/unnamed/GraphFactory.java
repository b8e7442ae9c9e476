/*
 * Builds RegattaPanel views that all share the projection, data, clock, host and the two label
 * windows given to the constructor. Each createComponent call makes a new panel on the given
 * painter pool, and getName returns the name supplied at construction.
 */
package unnamed;

/**
 * Creates <see cref="RegattaPanel"/> views under a given name.
 */
public final class GraphFactory implements ItemViewFactory {
    private RaceData data;
    private PlaybackClock clock;
    private MapTileController host;
    private CoordinateLabels lonLatWindow;
    private XYAxisLabels xyWindow;
    private PositionSource projection;
    private String name;

    public GraphFactory(PositionSource projection, RaceData data, PlaybackClock clock, MapTileController host,
            CoordinateLabels lonLatWindow, XYAxisLabels xyWindow, String name) {
        this.projection = projection;
        this.data = data;
        this.clock = clock;
        this.host = host;
        this.lonLatWindow = lonLatWindow;
        this.xyWindow = xyWindow;
        this.name = name;
    }

    public final FpsPanel createComponent(PainterPool pool) {
        return new RegattaPanel(projection, pool, data, clock, host, lonLatWindow, this.xyWindow);
    }

    public final String getName() {
        return name;
    }
}
