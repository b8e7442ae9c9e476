package unnamed;

/**
 * Builds an AccelerationArrow view from the stored tracks and playback clock.
 */
public final class AccelerationArrowFactory implements ItemViewFactory
{
   private RaceData tracks;
   private PlaybackClock context;

   public AccelerationArrowFactory(final RaceData tracks, final PlaybackClock context)
   {
      this.tracks = tracks;
      this.context = context;
   }

   public final String getName()
   {
      return "Acceleration Arrow";
   }

   public final FpsPanel createComponent(final PainterPool track)
   {
      return new AccelerationArrow(track, tracks, context);
   }
}
