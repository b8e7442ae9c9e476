/*
 * Converts the entered coordinates to WGS84. The fields are applied, then a point is built on the
 * Clarke 1880 ellipsoid, shifted in ECEF by a fixed offset and re-expressed on WGS84. The LatLon
 * takes longitude first.
 */
package unnamed;

public final class ReplayModel extends CoordinateInput
{
	public ReplayModel()
	{
		super(5, 0.0, 0.0, 0.0);
	}
	
	public LatLon createView()
	{
        applyFields();
        
        Atmosphere a = new Atmosphere(easting, northing);
        GeoPoint geoLlh = new GeoPoint(a, 600000.0, 8.199695768E06, 1.174579339E07, 0.7289686274, Ellipsoid.CLARKE_1880.eccentricity, .04079234433198, altitude);
        EcefPoint ecef = new EcefPoint(geoLlh, Ellipsoid.CLARKE_1880);
        ecef.translate(-168.0, -60.0, 320.0);
        geoLlh = new GeoPoint(ecef, Ellipsoid.WGS84);
        LatLon view = new LatLon(geoLlh.longitude, geoLlh.latitude, altitude);
        
        return view;
	}
}
