package unnamed;

public final class ItemRemover {
   private RaceData data;

   public ItemRemover(RaceData data)
{
      this.data = data;
   }

   /**
    * Recalculates the track, then passes it to addItem on the RaceData; a track without points
    * (a damaged file) is dropped.
    */
   public final void addTrack(Track track)
{
      if (track.getPointCount() == 0)
         return;
      track.recalculate();
      data.addItem(track);
   } // addTrack(final Track track)

} // ItemRemover
