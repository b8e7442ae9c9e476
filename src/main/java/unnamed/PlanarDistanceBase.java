/*
 * Buoy mark base that measures the straight-line distance in metres from its centre to a track
 * point. It scales the longitude and latitude differences by fixed factors and combines them with
 * Pythagoras.
 */
package unnamed;

public abstract class PlanarDistanceBase extends BuoyMark
{
	public PlanarDistanceBase(final GeoPoint2 center, final SliderModel wind)
	{
		super(center, wind);
	}

	public final double distanceTo(final TrackPoint geo)
	{	
		// fixed metre per degree scale factors
        final double deltaLongitude = (geo.longitude - center.longitude) * 69573.18730762396;
        
        final double deltaLatitude = (geo.latitude - center.latitude) * 111317.09969219835;
        
		return  Math.sqrt(deltaLongitude * deltaLongitude + deltaLatitude * deltaLatitude);

	}

}
