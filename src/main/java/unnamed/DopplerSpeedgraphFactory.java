/*
 * Pairs the name DopplerSpeedgraph with a DopplerSpeedGraph view. Each createComponent call builds
 * a new graph from the given painter pool together with the race data, playback clock and map tile
 * controller stored by the constructor.
 */
package unnamed;

public final class DopplerSpeedgraphFactory implements ItemViewFactory {
   private RaceData data;
   private PlaybackClock clock;
   private MapTileController host;

   public DopplerSpeedgraphFactory(final RaceData data,
                                 final PlaybackClock clock, MapTileController host)
   {
      this.data = data;
      this.clock = clock;
      this.host = host;
   }

   /**
    * @see unnamed.ItemViewFactory#createComponent(unnamed.PainterPool)
    */
   public final FpsPanel createComponent(final PainterPool pool)
   {
      return new DopplerSpeedGraph(pool, data, clock, host);
   }

   /**
    * @see unnamed.ItemViewFactory#getName()
    */
   public final String getName()
   {
      return "DopplerSpeedgraph";
   }
}
