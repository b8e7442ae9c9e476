package unnamed;

/**
 * Builds SpeedGraph views that share the tracks, playback clock and tile controller given to this
 * factory.
 */
public final class SpeedgraphFactory implements ItemViewFactory
{
   private RaceData tracks;
   private PlaybackClock context;
   private MapTileController config;

   public SpeedgraphFactory(final RaceData tracks, final PlaybackClock context, MapTileController config)
   {
      this.tracks = tracks;
      this.context = context;
      this.config = config;
   }

   /**
    * @see unnamed.ItemViewFactory#getName()
    */
   public final String getName()
   {
      return "Speedgraph";
   }

   /**
    * @see unnamed.ItemViewFactory#createComponent(unnamed.PainterPool)
    */
   public final FpsPanel createComponent(final PainterPool track)
   {
      return new SpeedGraph(track, tracks, context, config);
   }
}
