package unnamed;

import javax.swing.JTextField;

/**
 * Lambert grid position on the NTF datum (zones I to IV and II extended). easting holds X,
 * northing Y and altitude the height, all in metres.
 */
public class CoordinateInput extends UnitFormat
{
	/**
	 * Projection constants by zone (index 1 to 5): n, c, Xs, Ys. Zone 5 is Lambert II extended.
	 */
	private static final double[][] ZONES = {
		null,
		{ 0.7604059656, 11603796.98, 600000.0, 5657616.674 },
		{ 0.7289686274, 11745793.39, 600000.0, 6199695.768 },
		{ 0.6959127966, 11947992.52, 600000.0, 6791905.085 },
		{ 0.6712679322, 12136281.99, 234.358, 7239161.542 },
		{ 0.7289686274, 11745793.39, 600000.0, 8199695.768 }
	};

	/**
	 * Central meridian of every zone (Paris), in radians.
	 */
	private static final double PARIS_MERIDIAN = 0.04079234433198;

	public int zone;
	public double easting, northing, altitude;
	private JTextField zoneField = null;
	private JTextField eastField = null;
	private JTextField northField = null;
	private JTextField heightField = null;
	/**
	 * When false, applyFields keeps the current values and does not read the edit fields.
	 */
	private boolean dirty = false;

	public CoordinateInput()
	{
		this(2, 0.0, 0.0, 0.0);
	}

	public CoordinateInput(int zone, double x, double y, double h)
	{
		this.zone = zone;
		this.easting = x;
		this.northing = y;
		this.altitude = h;
	}

	/**
	 * Reparses the edit fields only when they are flagged dirty; bad input gives zone 2 and zeros.
	 */
	public final void applyFields()
	{
		if (dirty)
		{
			dirty = false;
			try
			{
				// The zone is used as a row index of ZONES, which has rows 1 to 5 only.
				zone = Integer.parseInt(zoneField.getText().trim());
			}
			catch (NumberFormatException e)
			{
				zone = 2;
			}
			try
			{
				easting = UnitFormat.parseDistance(eastField.getText());
			}
			catch (NumberFormatException e)
			{
				easting = 0;
			}
			try
			{
				northing = UnitFormat.parseDistance(northField.getText());
			}
			catch (NumberFormatException e)
			{
				northing = 0;
			}
			try
			{
				altitude = UnitFormat.parseNumber(heightField.getText());
			}
			catch (NumberFormatException e)
			{
				altitude = 0;
			}
		}
	}

	public String toString()
	{
		applyFields();
		return simpleClassName() + " " + zone + " " + formatDistance(easting) + " "
				+ formatDistance(northing) + " " + formatRounded(altitude);
	}

	/**
	 * Lambert inverse on Clarke 1880, then the NTF to WGS84 shift through earth-centred
	 * coordinates.
	 */
	public LatLon createView()
	{
		applyFields();

		double[] k = ZONES[zone];
		// The row order n, c, Xs, Ys is passed in the constructor's order: Xs, Ys, c, n.
		GeoPoint geoLlh = new GeoPoint(new Atmosphere(easting, northing), k[2], k[3], k[1], k[0],
				Ellipsoid.CLARKE_1880.eccentricity, PARIS_MERIDIAN, altitude);
		EcefPoint ecef = new EcefPoint(geoLlh, Ellipsoid.CLARKE_1880);
		// The shift in metres must come after the Clarke 1880 conversion and before the WGS84 one.
		ecef.translate(-168.0, -60.0, 320.0);
		geoLlh = new GeoPoint(ecef, Ellipsoid.WGS84);

		// LatLon takes the longitude first. The height given is the input altitude, not the height
		// after the shift.
		return new LatLon(geoLlh.longitude, geoLlh.latitude, altitude);
	}
}
