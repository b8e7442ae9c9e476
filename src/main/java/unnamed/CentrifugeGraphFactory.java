package unnamed;

/**
 * Builds a CentriGraph view for a project, using the stored tracks, clock and tile controller.
 */
public final class CentrifugeGraphFactory implements ItemViewFactory {
   private MapTileController config;
   private RaceData tracks;
   private PlaybackClock context;

   public CentrifugeGraphFactory(final RaceData tracks,
                               final PlaybackClock context, MapTileController config)
   {
      this.tracks = tracks;
      this.context = context;
      this.config = config;
   }

   public final FpsPanel createComponent(final PainterPool track)
   {
      return new CentriGraph(track, tracks, context, config);

   }

   public final String getName()
   {
            return "CentrifugeGraph";
   }
}
