package unnamed;

public final class ItemRemover {
   private RaceData trackList;

   public ItemRemover(RaceData track)
{
      this.trackList = track;
   }

   /**
    * Recalculates the track, then passes it to addItem on the RaceData; a track without points
    * (a damaged file) is dropped.
    */
   public final void removeItem(Track track)
{
      if (track.getPointCount() == 0)
         return;
      track.recalculate();
      trackList.addItem((Described) track);
   } // removeItem(final Track track)

} // ItemRemover
