package unnamed;

/**
 * Builds DopplerSpeedGraph views. Each view gets the same tracks, clock and tile controller passed
 * to the constructor.
 */
public final class DopplerSpeedgraphFactory implements ItemViewFactory {
   private RaceData tracks;
   private PlaybackClock context;
   private MapTileController config;

   public DopplerSpeedgraphFactory(final RaceData tracks,
                                 final PlaybackClock context, MapTileController config)
   {
      this.tracks = tracks;
      this.context = context;
      this.config = config;
   }

   /**
    * @see unnamed.ItemViewFactory#createComponent(unnamed.PainterPool)
    */
   public final FpsPanel createComponent(final PainterPool track)
   {
      return new DopplerSpeedGraph(track, tracks, context, config);
   }

   /**
    * @see unnamed.ItemViewFactory#getName()
    */
   public final String getName()
   {
      return "DopplerSpeedgraph";
   }
}
