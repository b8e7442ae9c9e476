package unnamed;

import java.util.Date;
import java.util.Locale;

/**
 * Shared test set-up: the objects the start class joins, and tracks made from points.
 */
public final class Fixtures
{
	/** Start of every made track: 2026-06-01 12:00:00 UTC. */
	public static final long T0 = 1780315200000L;

	/** RaceData with its PlaybackClock as replay, and the host over them, as the start class joins them. */
	public static MapTileController host()
	{
		Messages.setLocale(Locale.ENGLISH);
		RaceData model = new RaceData();
		PlaybackClock clock = new PlaybackClock();
		model.replay = clock;
		return new MapTileController(model, clock);
	}

	/** A track of the given points {longitude, latitude, seconds after T0}, recalculated. */
	public static Track track(String name, double[][] points)
	{
		Track t = new Track();
		t.setName(name);
		for (int i = 0; i < points.length; i++)
			t.addPoint(new TrackPoint(points[i][0], points[i][1], 0, new Date(T0 + (long) (points[i][2] * 1000))));
		t.recalculate();
		return t;
	}

	/** n points on a straight line from (lon, lat), along the bearing at the given metres per second, one a second. */
	public static double[][] line(double lon, double lat, double bearingDeg, double metresPerSecond, int n)
	{
		double[][] p = new double[n][];
		double b = Math.toRadians(bearingDeg);
		double m = 111317.09969219835;
		for (int i = 0; i < n; i++)
			p[i] = new double[] { lon + i * metresPerSecond * Math.sin(b) / (m * Math.cos(Math.toRadians(lat))),
					lat + i * metresPerSecond * Math.cos(b) / m, i };
		return p;
	}
}
