/*
 * Builds Acceleration Arrow views: each component gets the painter pool it is created from plus
 * the race data and playback clock given at construction.
 */
package unnamed;

public final class AccelerationArrowFactory implements ItemViewFactory
{
   private RaceData data;
   private PlaybackClock clock;

   public AccelerationArrowFactory(final RaceData data, final PlaybackClock clock)
   {
      this.data = data;
      this.clock = clock;
   }

   public final String getName()
   {
      return "Acceleration Arrow";
   }

   public final FpsPanel createComponent(final PainterPool pool)
   {
      return new AccelerationArrow(pool, data, clock);
   }
}
