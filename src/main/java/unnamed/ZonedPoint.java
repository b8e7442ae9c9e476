/*
 * Converts a geographic point to UTM easting and northing through a shared UtmCoordinateSystem and
 * keeps the zone it used. The constructor picks the zone from the point when the number given is
 * zero or less, and otherwise forces the given zone. reposition forces a new zone, recalculate
 * reprojects the source in the stored zone, and pushToSource runs the inverse conversion to write
 * longitude and latitude back to the source.
 */
package unnamed;

/**
 * UTM-projected coordinate that remembers its zone and northern/southern
 * hemisphere flag.
 */
public final class ZonedPoint extends ProjectedPoint {
    public int zone = -1;
    public boolean northern;
    /**
     * One static converter shared by all instances.
     */
    private static UtmCoordinateSystem projectionCache = new UtmCoordinateSystem();

    public ZonedPoint(int zoneNumber, GeoPoint2 point) {
        super(point);
        // LatLon takes longitude first, then latitude, both in radians.
        LatLon f = new LatLon(Math.toRadians(point.longitude), Math.toRadians(point.latitude),
                point.elevation);
        UtmCoordinateSystem system;
        if (zoneNumber <= 0) {
            system = (UtmCoordinateSystem) projectionCache.fromWgs84(f);
        } else {
            system = (UtmCoordinateSystem) projectionCache.fromWgs84Zone(zoneNumber, f);
        }
        zone = system.zone;
        centerX = system.easting;
        centerY = system.northing;
        scale = system.altitude;
        // The hemisphere comes from the sign of the latitude; latitude 0 counts as northern.
        northern = point.latitude >= 0.0;
    }

    public ZonedPoint(GeoPoint2 point) {
        this(-1, point);
    }

    /**
     * Unlike the constructor and recalculate, this leaves the northern flag unchanged.
     */
    public final void reposition(int zoneNumber) {
        LatLon f = new LatLon(Math.toRadians(source.longitude), Math.toRadians(source.latitude),
                source.elevation);
        UtmCoordinateSystem system = (UtmCoordinateSystem) projectionCache.fromWgs84Zone(zoneNumber, f);
        zone = system.zone;
        centerX = system.easting;
        centerY = system.northing;
        scale = system.altitude;
    }

    public final String toString() {
        return new StringBuffer().append("zone=").append(zone).append(" ").append(super.toString())
                .toString();
    }

    public final void pushToSource() {
        // The inverse projection uses the stored zone and hemisphere flag, so both must match the
        // coordinates.
        LatLon f = new UtmCoordinateSystem(zone, centerX, centerY, scale, northern).createView();
        source.setPosition(Math.toDegrees(f.longitude), Math.toDegrees(f.latitude));
    }

    public final void recalculate() {
        LatLon f = new LatLon(Math.toRadians(source.longitude), Math.toRadians(source.latitude),
                source.elevation);
        UtmCoordinateSystem system = (UtmCoordinateSystem) projectionCache.fromWgs84Zone(zone, f);
        centerX = system.easting;
        centerY = system.northing;
        scale = system.altitude;
        northern = source.latitude >= 0.0;
    }
}
