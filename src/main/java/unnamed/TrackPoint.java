package unnamed;

import java.util.Date;

/**
 * One GPS sample of a track. Speeds are in m/s, distances in metres, durations in milliseconds and
 * headings in degrees. The values from distance to grade are rebuilt by Track.recalculateFrom; the
 * others come from the device.
 */
public final class TrackPoint extends GeoPoint2
{
	/**
	 * The constructors copy the given Date and setTime writes into this one, so no caller's Date
	 * is kept.
	 */
	public Date time;

	// to the next point
	public double distance;
	public long interval;
	public double speed;
	public double heading;
	// from the start, this point's segment included
	public double cumulativeDistance;
	public long cumulativeDuration;
	// linear and normal acceleration, m/s2
	public double accel;
	public double gForce;
	public double grade;

	// Doppler speed and course given by the device
	public double dopplerSpeed;
	public double dopplerCog;
	public double hdop;
	// speed dilution of precision (horizontal, vertical), in knots
	public double sdop;
	public double vsdop;
	public int satellites;
	public long flagBits;
	public long tracksInView;
	// wind angle of the NMEA MWV sentence, -1 when none was given
	public int windAngle = -1;
	// 0 normal, 1 moved, 2 next to a removal or a join
	public int type;

	// against the wind set on the race
	public double vmg;
	public double upwindDistance;

	// merged tracks: the averaged channel, one value per GPS, and their spread
	public double value;
	public int quality;
	public long sequence;
	public double deviation;
	/**
	 * One value per GPS of a merged track, null for a point that was not merged; the interpolating
	 * constructor leaves it null.
	 */
	private double[] sourceValues;

	public TrackPoint()
	{
		time = new Date();
	}

	public TrackPoint(double lon, double lat, double ele, Date time)
	{
		super(lon, lat, ele);
		this.time = new Date(time.getTime());
	}

	public TrackPoint(TrackPoint p)
	{
		super(p);
		time = new Date(p.time.getTime());
		distance = p.distance;
		interval = p.interval;
		speed = p.speed;
		heading = p.heading;
		cumulativeDistance = p.cumulativeDistance;
		cumulativeDuration = p.cumulativeDuration;
		accel = p.accel;
		gForce = p.gForce;
		grade = p.grade;
		dopplerSpeed = p.dopplerSpeed;
		dopplerCog = p.dopplerCog;
		hdop = p.hdop;
		sdop = p.sdop;
		vsdop = p.vsdop;
		satellites = p.satellites;
		flagBits = p.flagBits;
		tracksInView = p.tracksInView;
		windAngle = p.windAngle;
		type = p.type;
		vmg = p.vmg;
		upwindDistance = p.upwindDistance;
		value = p.value;
		quality = p.quality;
		sequence = p.sequence;
		deviation = p.deviation;
		// Cloned so that the copy and the original do not share the per-GPS values.
		if (p.sourceValues != null)
			sourceValues = p.sourceValues.clone();
	}

	/**
	 * The point at fraction t from a to b: position, time and the numeric values are interpolated
	 * linearly, and the counts and flags are those of a.
	 */
	public TrackPoint(TrackPoint a, TrackPoint b, double t)
	{
		super(a, b, t);
		// Rounded to the nearest ms; for example, t = 0.25 between 1000 and 2000 ms gives 1250.
		time = new Date(a.time.getTime() + Math.round(t * (b.time.getTime() - a.time.getTime())));
		distance = mix(a.distance, b.distance, t);
		// Long fields are mixed as doubles and rounded back to whole numbers.
		interval = Math.round(mix(a.interval, b.interval, t));
		speed = mix(a.speed, b.speed, t);
		heading = mix(a.heading, b.heading, t);
		cumulativeDistance = mix(a.cumulativeDistance, b.cumulativeDistance, t);
		cumulativeDuration = Math.round(mix(a.cumulativeDuration, b.cumulativeDuration, t));
		accel = mix(a.accel, b.accel, t);
		gForce = mix(a.gForce, b.gForce, t);
		grade = mix(a.grade, b.grade, t);
		dopplerSpeed = mix(a.dopplerSpeed, b.dopplerSpeed, t);
		dopplerCog = mix(a.dopplerCog, b.dopplerCog, t);
		hdop = mix(a.hdop, b.hdop, t);
		sdop = mix(a.sdop, b.sdop, t);
		vsdop = mix(a.vsdop, b.vsdop, t);
		vmg = mix(a.vmg, b.vmg, t);
		upwindDistance = mix(a.upwindDistance, b.upwindDistance, t);
		value = mix(a.value, b.value, t);
		deviation = mix(a.deviation, b.deviation, t);
		// Counts and flags cannot be blended, so they are those of a whatever t is.
		satellites = a.satellites;
		flagBits = a.flagBits;
		tracksInView = a.tracksInView;
		windAngle = a.windAngle;
		type = a.type;
		quality = a.quality;
		sequence = a.sequence;
	}

	private static double mix(double a, double b, double t)
	{
		// t = 0 gives a and t = 1 gives b; a t outside 0..1 extrapolates.
		return (1 - t) * a + t * b;
	}

	public final void setTime(Date when)
	{
		// Changes this point's own Date in place rather than keeping when.
		time.setTime(when.getTime());
	}

	/**
	 * Sample weight for the heading histograms.
	 */
	public final double value(boolean byDistance)
	{
		return byDistance ? distance : speed;
	}

	/**
	 * The Doppler speed or the speed from positions, in m/s.
	 */
	public final double speedIn(boolean doppler)
	{
		return doppler ? dopplerSpeed : speed;
	}

	public final int getState()
	{
		return type;
	}

	public final void setSourceCount(int n)
	{
		// Any earlier per-GPS values are dropped, and the new ones all start at 0.
		sourceValues = new double[n];
	}

	public final void setSourceValue(int k, double v)
	{
		// setSourceCount must come first, and k must be below that count.
		sourceValues[k] = v;
	}

	/**
	 * The value of GPS k of a merged track; 0 for a point that was not merged.
	 */
	public final double component(int k)
	{
		// Also 0 past the end, so callers may ask for more GPS than were merged.
		if (sourceValues == null || k >= sourceValues.length)
			return 0;
		return sourceValues[k];
	}

	public final void setDeviation(double d)
	{
		deviation = d;
	}

	/**
	 * GPX trkpt element, in the form GpxHandler reads back.
	 */
	public final String toXml()
	{
		// Only position, time, Doppler speed, satellites and hdop are written; the derived values
		// are left out.
		String s = "\n<trkpt lat=\"" + latitude + "\" lon=\"" + longitude + "\">";
		s += "<ele>" + elevation + "</ele>";
		s += "<time>" + TimeFormat.dateFormatMillis.format(time) + "Z</time>";
		s += "<speed>" + dopplerSpeed + "</speed>";
		s += "<sat>" + satellites + "</sat>";
		s += "<hdop>" + hdop + "</hdop>";
		s += "</trkpt>";
		return s;
	}
}
