/*
 * A UTM coordinate holding a zone, a central meridian and a hemisphere offset. One constructor
 * takes UTM values directly and clamps the zone to 1..60. The other two convert a latitude and
 * longitude in radians through a series expansion in the eccentricity: one uses a given zone, the
 * other chooses the zone from the longitude. The offset is 0 in the north and 10000000 in the
 * south, and isNorthern tests it.
 */
package unnamed;

public final class UtmCoordinate extends Coordinate
{
	public double falseNorthing;
	public int zone;
	public double centralMeridian;

    /**
     * Direct UTM input
     */
    public UtmCoordinate(double easting, double northing, int zone, boolean northern)
    {
        super(easting, northing);

		this.falseNorthing = northern ? 0 : 10000000;

        if (zone > 60)
        {
            zone = 60;
        }
        else if (zone < 1)
        {
            zone = 1;
        }
		this.zone = zone;
		// zone width of 6 degrees in radians
		this.centralMeridian = 0.10471975511965977*(zone-0.5) 	- Math.PI ;
    }

    /**
     * Converts a geographic position into the given UTM zone, using the given axis and eccentricity.
     */
    public UtmCoordinate(final int givenZone, GeoPoint given, double semiMajorAxis, double eccentricity)
    {
		// Scales the axis once by the UTM central scale factor 0.9996; this scaled axis then
		// multiplies both outputs.
		semiMajorAxis *= 0.9996;

		this.falseNorthing = given.latitude>=0 ? 0 : 10000000;

		this.zone = givenZone;

		// zone width of 6 degrees in radians
		this.centralMeridian= 0.10471975511965977*(this.zone-0.5) 	- Math.PI ;

		double eccentricitySquared = eccentricity*eccentricity;
		double e2=eccentricitySquared, e4=eccentricitySquared*e2, e6=e4*e2, e8=e4*e4;
		// Coefficients of the series in powers of the squared eccentricity; entry 0 scales the
		// base terms and entries 1..4 scale the harmonic terms added in the loop.
		double[] correctionSeries = new double[]
		         {1.0-e2/4 - 3*e4/64 - 5*e6/256 - 175*e8/16384,
		          e2/8 - e4/96 - 9*e6/1024 - 901*e8/184320,
		          13*e4/768 + 17*e6/5120 - 311*e8/737280,
		          61*e6/15360 + 899*e8/430080,
		          49561*e8/41287680};

		double ty = eccentricity*Math.sin(given.latitude);
		double Et=Math.log(Math.tan(0.7853981633974483+given.latitude/2)
				*Math.pow((1-ty)/(1+ty), eccentricity/2.0));
		double Eb=Math.log(Math.tan(0.7853981633974483+
						Math.asin(  Math.sin(given.longitude -this.centralMeridian)/
							((Math.exp(Et)+Math.exp(-Et))/2)
							)/2));
		double Nt=Math.atan((Math.exp(Et)-Math.exp(-Et))/2/Math.cos(given.longitude -this.centralMeridian));
		this.easting = correctionSeries[0]*Nt;
		this.northing = correctionSeries[0]*Eb;

		// Adds the four harmonic terms, whose indices 1..4 match the entries of correctionSeries
		// after the first.
		for (int ii = 1; ii <= 4; ii++)
        {
			double ee=Math.exp(2*ii*Eb);
			double ei=Math.exp(-2*ii*Eb);
			double Nb=Math.sin(2*ii*Nt)/2*(ee+ei);
			double Eb1=Math.cos(2*ii*Nt)/2*(ee-ei);
			this.easting += correctionSeries[ii]*Nb;
			this.northing += correctionSeries[ii]*Eb1;
        }

		this.northing *= semiMajorAxis;
		this.northing += 500000;
		this.easting *= semiMajorAxis;
		this.easting += this.falseNorthing;
    }

    /**
     * Converts a geographic position, choosing the zone from its longitude.
     * May return a bad UTM coordinate
     */
    public UtmCoordinate(GeoPoint given, double semiMajorAxis, double eccentricity)
    {
		semiMajorAxis *= 0.9996;


		this.falseNorthing = given.latitude>=0 ? 0 : 10000000;

		// zone width of 6 degrees in radians
		this.zone = (int) Math.floor((given.longitude + Math.PI)/0.10471975511965977) + 1;

		this.centralMeridian= 0.10471975511965977*(this.zone-0.5) 	- Math.PI ;

		double e2=eccentricity*eccentricity;
		double e4=e2*e2,e6=e4*e2,e8=e4*e4;

		double e[] = {1-e2/4 - 3*e4/64 - 5*e6/256 - 175*e8/16384,
		               e2/8 - e4/96 - 9*e6/1024 - 901*e8/184320,
		               13*e4/768 + 17*e6/5120 - 311*e8/737280,
		               61*e6/15360 + 899*e8/430080,
		               49561*e8/41287680};

		double ty = eccentricity*Math.sin(given.latitude); /* e*sin(fi) */

		double Et=Math.log(Math.tan(0.7853981633974483+given.latitude/2)
				*Math.pow((1-ty)/(1+ty), eccentricity/2.0));
		double Eb=Math.log(Math.tan(0.7853981633974483+
						Math.asin(  Math.sin(given.longitude -this.centralMeridian)/
							((Math.exp(Et)+Math.exp(-Et))/2)
							)/2));
		double Nt=Math.atan((Math.exp(Et)-Math.exp(-Et))/2/Math.cos(given.longitude -this.centralMeridian));
		this.easting = e[0]*Nt;
		this.northing = e[0]*Eb;

		for (int ii = 1; ii <= 4; ii++)
        {
			double ee=Math.exp(2*ii*Eb);
			double ei=Math.exp(-2*ii*Eb);
			double Nb=Math.sin(2*ii*Nt)/2*(ee+ei);
			double Eb1=Math.cos(2*ii*Nt)/2*(ee-ei);
			this.easting += e[ii]*Nb;
			this.northing += e[ii]*Eb1;
        }

		this.northing *= semiMajorAxis;
		this.northing += 500000;
		this.easting *= semiMajorAxis;
		this.easting += this.falseNorthing;
    }

    /**
     * @return the UTM false easting in metres
     */
    public static double getFalseEasting()
    {
        return 500000;
    }

    public final boolean isNorthern()
    {
		// True exactly when the hemisphere offset is 0; every constructor sets that offset to 0 or
		// 10000000.
		return this.falseNorthing==0.0;
    }
}
