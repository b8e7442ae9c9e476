/*
 * Creates CentriGraph views named CentrifugeGraph; each graph gets the painter pool it is built
 * from plus the race data, playback clock and map tile controller captured at construction.
 */
package unnamed;

public final class CentrifugeGraphFactory implements ItemViewFactory {
   private MapTileController host;
   private RaceData data;
   private PlaybackClock clock;

   public CentrifugeGraphFactory(final RaceData data,
                               final PlaybackClock clock, MapTileController host)
   {
      this.data = data;
      this.clock = clock;
      this.host = host;
   }

   public final FpsPanel createComponent(final PainterPool pool)
   {
      return new CentriGraph(pool, data, clock, host);

   }

   public final String getName()
   {
            return "CentrifugeGraph";
   }
}
