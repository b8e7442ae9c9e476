/*
 * Holds longitude, latitude and elevation in public fields. setPosition, copyFrom and setElevation
 * notify ModelEventSource listeners, but direct field writes and setToMidpoint do not. It also
 * interpolates between points, finds a planar line-crossing parameter, measures distance through
 * DistanceCalc and renders XML or plain text.
 */
package unnamed;

/**
 * A position in geography coordinates.
 */
public class GeoPoint2 extends ModelEventSource {
    public double longitude;
    public double latitude;
	public double elevation;

	public GeoPoint2() {
		this(0, 0, 0);
	}

	public GeoPoint2(GeoPoint2 p) {
		this(p.longitude, p.latitude, p.elevation);
	}

	public GeoPoint2(double lng, double lat, double ele) {
		longitude = lng;
		latitude = lat;
		elevation = ele;
	}

	public GeoPoint2(double lng, double lat) {
		this(lng, lat, 0);
	}

	/**
	 * Linear interpolation between a and b: t=0 gives a, t=1 gives b and t=0.5 gives the midpoint.
	 * Values of t outside 0..1 extrapolate along the line.
	 */
	public GeoPoint2(GeoPoint2 a, GeoPoint2 b, double t) {
		this(((1 - t) * a.longitude + t * b.longitude), ((1 - t) * a.latitude + t
						* b.latitude), ((1 - t) * a.elevation + t * b.elevation));
	}

    public final void setPosition(double lng, double lat) {
        longitude = lng;
        latitude = lat;
        notifyChanged();
    }

    public final void copyFrom(GeoPoint2 b) {
		longitude = b.longitude;
		latitude = b.latitude;
		elevation = b.elevation;
		notifyChanged();
	}

	public final void setElevation(double value) {
		elevation = value;
		notifyChanged();
	}

	public String toString() {
		return "[" + longitude + "," + latitude + "]" + " " + elevation;
	}

	public final double distanceTo(GeoPoint2 b) {
		return DistanceCalc.distance(longitude, latitude, b.longitude,
				b.latitude);
	}

	/**
	 * Unlike the setters, this never calls notifyChanged.
	 */
	public final void setToMidpoint(GeoPoint2 a, GeoPoint2 b) {
		longitude = (a.longitude + b.longitude) / 2;
        latitude = (a.latitude + b.latitude) / 2;
        elevation = (a.elevation + b.elevation) / 2;
	}

	/**
	 * Treats longitude and latitude as planar x and y and returns t such that a + t(b - a) lies on
	 * line cd. For a=(0,0), b=(2,0), c=(1,-1), d=(1,1), num is 2 and denom is 4, so t is 0.5.
	 * Parallel lines give a zero denominator and therefore an infinite or NaN result.
	 */
	public static double intersectionParameter(GeoPoint2 a, GeoPoint2 b,
			GeoPoint2 c, GeoPoint2 d) {
		double xa = a.longitude;
		double ya = a.latitude;
		double xb = b.longitude;
		double yb = b.latitude;
		double xc = c.longitude;
		double yc = c.latitude;
		double xd = d.longitude;
		double yd = d.latitude;

		double num = -(xa - xc) * (yd - yc) + (ya - yc) * (xd - xc);
		double denom = (xb - xa) * (yd - yc) - (yb - ya) * (xd - xc);

		return num / denom;
	}

	/**
	 * Writes an element named el_type with lat and lon attributes and an ele child.
	 */
	public final String toXmlElement(String el_type) {
		String delta = "";

		delta += "<" + el_type + " lat=\"" + latitude + "\" ";
		delta += "lon=\"" + longitude + "\">";
		delta += "<ele>" + elevation + "</ele>";
		delta += "</" + el_type + ">";

		return delta;
	}

	public final String toPositionXml() {
		String delta = "";

		delta += "<position ";
		delta += "lat=\"" + latitude + "\" ";
		delta += "lon=\"" + longitude + "\">";
		delta += "<ele>" + elevation + "</ele>";
		delta += "</position>";

		return delta;
	}

	/**
	 * Writes latitude first and then longitude, each followed by a newline.
	 */
	public final String toCoordinateText() {
		String s = "";

		s += latitude + "\n";
		s += longitude + "\n";

		return s;
	}
}
