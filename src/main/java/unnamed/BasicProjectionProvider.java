/*
 * Position source whose transforms in both directions, and the shared transform set up by the
 * constructor, are plain MetricPoint projections of a position.
 */
package unnamed;

public final class BasicProjectionProvider extends PositionSource 
{
   public BasicProjectionProvider()
   {
      transform = new MetricPoint(position);
   }
     
   public final ProjectedPoint createTransformTo(final GeoPoint2 position)
   {
      return new MetricPoint(position);
   }

   public final ProjectedPoint createTransformFrom(final GeoPoint2 position)
   {
      return new MetricPoint(position);
   }

   public final String getLabel()
   {
      return "Basic Projection";
   }
}
