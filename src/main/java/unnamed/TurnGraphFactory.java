package unnamed;

/**
 * Builds CurveGraphView views (turn tightness of each point) from the stored tracks, clock and tile
 * controller.
 */
public final class TurnGraphFactory implements ItemViewFactory
{
   private RaceData tracks;
   private PlaybackClock context;
   private MapTileController config;

   public TurnGraphFactory(final RaceData tracks, final PlaybackClock context, MapTileController config)
   {
      this.tracks = tracks;
      this.context = context;
      this.config = config;
   }

   public final FpsPanel createComponent(final PainterPool pool)
   {
      return new CurveGraphView(pool, tracks, context, config);
   }

   public final String getName()
   {
      return "TurnGraph";
   }
}
