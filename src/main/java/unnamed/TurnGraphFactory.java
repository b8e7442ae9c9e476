package unnamed;

/**
 * Builds CurveGraphView views (turn tightness of each point) from the stored tracks, clock and tile
 * controller.
 */
public final class TurnGraphFactory implements ItemViewFactory
{
   private RaceData data;
   private PlaybackClock clock;
   private MapTileController host;

   public TurnGraphFactory(final RaceData data, final PlaybackClock clock, MapTileController host)
   {
      this.data = data;
      this.clock = clock;
      this.host = host;
   }

   public final FpsPanel createComponent(final PainterPool pool)
   {
      // Each call makes a new view; all views share the same data, clock and tile controller.
      return new CurveGraphView(pool, data, clock, host);
   }

   public final String getName()
   {
      return "TurnGraph";
   }
}
