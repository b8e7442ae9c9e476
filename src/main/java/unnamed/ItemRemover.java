package unnamed;

public final class ItemRemover {
   private RaceData trackList;

   public ItemRemover(RaceData track)
{
      this.trackList = track;
   }

   /**
    * Recalculates the track, then passes it to addItem on the RaceData.
    */
   public final void removeItem(Track track)
{
      track.recalculate();
      trackList.addItem((Described) track);
   } // removeItem(final Track track)

} // ItemRemover
