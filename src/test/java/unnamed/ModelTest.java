package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * The core model: tracks and their recalculated values, the race data's series and extent, the UTM
 * projection, and the events of the model sources.
 */
public class ModelTest
{
	/** 5 s at 4 m/s, 5 s at 8 m/s to the north-east, then a point 2 min later, 1 km further east. */
	private static double[][] points(double lon, double lat)
	{
		// The fast leg starts where the slow one ends, so the 12 points make 11 spans: 5 s at 4
		// m/s (20 m) and 5 s at 8 m/s (40 m).
		double[][] slow = Fixtures.line(lon, lat, 45, 4, 6);
		double[][] fast = Fixtures.line(slow[5][0], slow[5][1], 45, 8, 6);
		double[][] p = new double[12][];
		for (int i = 0; i < 6; i++)
		{
			p[i] = slow[i];
			// Times are rewritten to 5..10 s so the fast leg follows the slow one. p[5] ends up as
			// slow[5], the same place and second as fast[0].
			p[i + 5] = new double[] { fast[i][0], fast[i][1], 5 + i };
		}
		// One km east is divided by cos(lat) because a degree of longitude shrinks with latitude.
		// The time of 130 s leaves a 120 s gap after p[10].
		p[11] = new double[] { p[10][0] + 1000 / (111317.09969219835 * Math.cos(Math.toRadians(lat))), p[10][1], 130 };
		return p;
	}

	@Test
	public void trackRecalculateGivesDistanceDurationSpeedsAndExtent()
	{
		double[][] p = points(-4.5, 47.7);
		Track t = Fixtures.track("a", p);

		// the gap of 2 min (over maxNoDataDuration) adds its time but no distance
		assertEquals(60, t.totalDistance, 0.01);
		// 130 s counted in milliseconds: 10 s of the two legs plus the 120 s gap.
		assertEquals(130000, t.totalDuration);
		assertEquals(60 / 130.0, t.averageSpeed(), 1e-4);
		assertEquals(4, t.getPoint(2).speed, 1e-3);
		assertEquals(0, t.minSpeed, 1e-9);
		assertEquals(8, t.maxSpeed, 1e-3);
		assertEquals(60, t.getPoint(11).cumulativeDistance, 0.01);
		// the extent reaches the last point too
		assertEquals(p[0][0], t.minX, 0);
		// The track runs north-east and then east, so the first point holds the minima and the
		// last point the maxima.
		assertEquals(p[11][0], t.maxX, 0);
		assertEquals(p[0][1], t.minY, 0);
		assertEquals(p[11][1], t.maxY, 0);
	}

	/** Distance and time after a moment: 21 points a second apart at 5 m/s, the last 5 s of them. */
	@Test
	public void distanceAndDurationSinceAMoment()
	{
		Track t = Fixtures.track("a", Fixtures.line(-4.5, 47.7, 90, 5, 21));
		assertEquals(25, t.distanceSince(Fixtures.T0 + 15000), 0.01);
		assertEquals(5000, t.durationSince(Fixtures.T0 + 15000));
	}

	@Test
	public void raceDataAddItemAddsTrackToSeriesAndWidensExtent()
	{
		RaceData race = Fixtures.host().data;
		assertFalse(race.hasExtent());
		Track a = Fixtures.track("a", points(-4.5, 47.7));
		double[][] pb = points(-4.4, 47.6);
		Track b = Fixtures.track("b", pb);
		race.addItem(a);
		race.addItem(b);

		assertEquals(Arrays.asList(new Object[] { a, b }), race.getSeries("track").items);
		assertTrue(race.replay.raceItems.contains(b));
		assertTrue(race.hasExtent());
		assertEquals(a.minX, race.minX, 0);
		assertEquals(pb[11][0], race.maxX, 0);
		assertEquals(b.minY, race.minY, 0);
		assertEquals(a.maxY, race.maxY, 0);
	}

	/**
	 * Reference point: the CN Tower, Toronto, 43°38'33.24"N 79°23'13.7"W, published as UTM zone 17T,
	 * 630084 m east, 4833438 m north (WGS84) in the English Wikipedia article "Universal Transverse
	 * Mercator coordinate system". UTM figures are truncated to the metre, hence the 1 m tolerance.
	 */
	@Test
	public void utmProjectsPublishedPointToZoneEastingNorthingAndBack()
	{
		UtmProjectionProvider utm = new UtmProjectionProvider();
		GeoPoint2 tower = new GeoPoint2(-(79 + 23 / 60.0 + 13.7 / 3600), 43 + 38 / 60.0 + 33.24 / 3600, 0);
		ZonedPoint p = (ZonedPoint) utm.createTransformTo(tower);
		assertEquals(17, p.zone);
		assertTrue(p.northern);
		// The published figures are truncated, so the true value lies in [630084, 630085). Zone 17
		// is floor((-79.39 + 180) / 6) + 1.
		assertEquals(630084.5, p.getX(), 0.5);
		assertEquals(4833438.5, p.getY(), 0.5);

		// back, through the provider's inverse that the drawing tools use
		GeoPoint2 back = utm.moveBy(p.getX(), p.getY(), 0);
		assertEquals(tower.longitude, back.longitude, 1e-8);
		assertEquals(tower.latitude, back.latitude, 1e-8);

		// a two-value set is a move by metres, written back to the position
		double x = p.getX();
		p.set(1000, 0);
		// The new point is built from the same tower and sees the shift, so set wrote through to
		// the GeoPoint2.
		assertEquals(x + 1000, new ZonedPoint(17, tower).getX(), 1e-3);

		// southern hemisphere: false northing 10,000 km, and back
		UtmProjectionProvider south = new UtmProjectionProvider();
		GeoPoint2 sydney = new GeoPoint2(151.2153, -33.8568, 0);
		ProjectedPoint s = south.createTransformTo(sydney);
		assertEquals(56, south.zone);
		// The zone is (151.2 + 180) / 6 = 55.2, rounded up to 56. South of the equator the
		// northing is 10,000 km minus about 3,748 km.
		assertEquals(6252000, s.getY(), 2000);
		back = south.moveBy(s.getX(), s.getY(), 0);
		assertEquals(151.2153, back.longitude, 1e-8);
		assertEquals(-33.8568, back.latitude, 1e-8);
	}

	/** A datum other than WGS84 converts back to the same position; angles in minutes keep their sign. */
	@Test
	public void coordinateSystemsReadBackWhatTheyGive()
	{
		LatLon src = new LatLon(Math.toRadians(3), Math.toRadians(43), 10);
		LatLon back = ((UtmCoordinateSystem) new Ed50Datum().fromWgs84(src)).createView();
		assertEquals(src.longitude, back.longitude, 1e-9);
		assertEquals(src.latitude, back.latitude, 1e-9);

		int format = UnitFormat.angleFormat;
		try
		{
			// angleFormat is a static shared by all tests, hence the restore in finally. -0.5° has
			// a zero degree part, so the sign has to survive on the minutes alone.
			for (UnitFormat.angleFormat = 2; UnitFormat.angleFormat <= 3; UnitFormat.angleFormat++)
				assertEquals(Math.toRadians(-0.5), UnitFormat.parseAngle(UnitFormat.formatAngle(Math.toRadians(-0.5))), 1e-9);
		}
		finally
		{
			UnitFormat.angleFormat = format;
		}
	}

	/**
	 * A series tells its list model of an added, changed (the track or one of its points) and removed
	 * track, the removed one still readable, and tells its change listeners of each.
	 */
	@Test
	public void modelEventSourceTellsListenersOfChanges()
	{
		RaceData race = Fixtures.host().data;
		ItemList tracks = race.getSeries("track");
		final TrackListModel list = new TrackListModel(tracks);
		final ArrayList seen = new ArrayList();
		list.addListDataListener(new ListDataListener()
		{
			public void intervalAdded(ListDataEvent e)
			{
				seen.add("added " + e.getIndex0() + " " + ((Track) list.getElementAt(e.getIndex0())).name);
			}

			public void intervalRemoved(ListDataEvent e)
			{
				// The removed track is still read at its old index here, so the removal must be
				// reported before the element leaves the list model.
				seen.add("removed " + e.getIndex0() + " " + ((Track) list.getElementAt(e.getIndex0())).name);
			}

			public void contentsChanged(ListDataEvent e)
			{
				seen.add("changed " + e.getIndex0() + " " + ((Track) list.getElementAt(e.getIndex0())).name);
			}
		});
		final ArrayList told = new ArrayList();
		tracks.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				told.add(e.getSource());
			}
		});
		Track a = Fixtures.track("a", Fixtures.line(-4.5, 47.7, 0, 5, 5));
		Track b = Fixtures.track("b", Fixtures.line(-4.5, 47.7, 0, 5, 5));
		race.addItem(a);
		race.addItem(b);
		a.setName("a2");
		b.getPoint(3).setPosition(-4.4, 47.7);
		race.removeItem(a);
		// A rename after removal must reach no list listener: seen stays at the five entries
		// below.
		a.setName("a3");

		assertEquals(Arrays.asList(new Object[] { "added 0 a", "added 1 b", "changed 0 a2", "changed 1 b", "removed 0 a2" }), seen);
		assertEquals(6, told.size());
		assertSame(tracks, told.get(5));
		assertEquals(1, list.getSize());
	}

	/**
	 * The wind dial, joined to the race's wind as the map toolbar joins it, hears the committed angle
	 * and swings towards it; its animation steps (setValue) reach the change listeners only, so the
	 * dial does not restart at every step (about 25 steps in half a second).
	 */
	@Test
	public void windDialSwingsToCommittedAngleWithoutRestartingAtEachStep() throws Exception
	{
		SliderModel wind = Fixtures.host().data.rotation;
		final int[] steps = { 0 };
		wind.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				steps[0]++;
			}
		});
		new WindIndicator(new JPanel(), wind, new ImageIcon());
		// Building the dial may fire events of its own, so counting starts after it.
		steps[0] = 0;
		wind.setAngle(1.0);
		Thread.sleep(500);
		int n = steps[0];
		// About 25 steps are expected; the wide bounds allow for timer jitter. A restart at every
		// step would leave too few steps.
		assertTrue(n + " steps", n > 3 && n < 40);
		// swinging round 1.0, not still round the dial's first angle 0
		assertTrue(wind.value + "", wind.value > 0.2);
		assertEquals(1.0, wind.angle, 0);
	}
}
