/*
 * Lists the name Speedgraph; createComponent returns a new SpeedGraph built from the supplied
 * painter pool and the race data, playback clock and map tile controller captured by the
 * constructor.
 */
package unnamed;

public final class SpeedgraphFactory implements ItemViewFactory
{
   private RaceData data;
   private PlaybackClock clock;
   private MapTileController host;

   public SpeedgraphFactory(final RaceData data, final PlaybackClock clock, MapTileController host)
   {
      this.data = data;
      this.clock = clock;
      this.host = host;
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
   public final FpsPanel createComponent(final PainterPool pool)
   {
      return new SpeedGraph(pool, data, clock, host);
   }
}
