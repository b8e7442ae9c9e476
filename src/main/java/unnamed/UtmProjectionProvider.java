package unnamed;

/**
 * Universal Transverse Mercator projection provider.
 */
public final class UtmProjectionProvider extends PositionSource 
{
   /**
    * The locked zone, or -1 before a zone is chosen.
    */
   public int zone = -1;
   private boolean northern = false;

   public UtmProjectionProvider()
{
      transform = new ZonedPoint(position);
   }

   /**
    * Uses the locked in zone when there is one.
    */
   public final ProjectedPoint createTransformFrom(GeoPoint2 position)
{
      final ProjectedPoint tx;

      if (zone > 0)
      {
         tx = new ZonedPoint(zone, position);
      }
      else
      {
         tx = new ZonedPoint(position);
      }

      return tx;
   }

   
   /**
    * Uses the locked in zone when there is one; otherwise locks in the zone
    * and hemisphere of the given position.
    */
   public final ProjectedPoint createTransformTo(GeoPoint2 position)
{
      final ProjectedPoint tx;

      // The first call without a locked zone fixes the zone for every later call, and it also
      // updates the shared transform.
      if (zone > 0)
      {
         tx = new ZonedPoint(zone, position);
      }
      else
      {
         tx = new ZonedPoint(position);
         zone = ((ZonedPoint) tx).zone;
         northern = ((ZonedPoint) tx).northern;

         ((ZonedPoint) this.transform).zone = zone;
         ((ZonedPoint) this.transform).northern = northern;
      }

      return tx;
   }

   public final String getLabel()
{
      return "UTM Projection";
   }
}
