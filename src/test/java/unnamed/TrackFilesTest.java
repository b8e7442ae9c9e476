package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Track files (File menu): each reader through the loader field of MapTileController that the menu
 * hands files to, the three GPX saves, the .srt export, the recent-file list and a damaged file.
 */
public class TrackFilesTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Three points 5 m/s eastwards, one a second from 12:00:00 UTC on 2026-06-01. */
	private static final double[][] P = Fixtures.line(-2, 45, 90, 5, 3);
	private static final double SPEED = 5.0;

	/** Times are kept as the UTC time of day in the default zone, as TimeFormat reads GPX times. */
	private static long wall(int second)
	{
		return LocalDateTime.of(2026, 6, 1, 12, 0, second).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * Sets a default zone other than UTC (the caller restores the one returned), where a reader that
	 * keeps true UTC instants would differ from the others.
	 */
	private static TimeZone awayFromUtc()
	{
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		return zone;
	}

	private static ArrayList tracks(MapTileController c)
	{
		return c.data.getSeries("track").items;
	}

	/** The one track in RaceData has the three points, times and device speeds, recalculated. */
	private static Track assertLoaded(MapTileController c, double tolerance)
	{
		assertEquals(1, tracks(c).size());
		Track t = (Track) tracks(c).get(0);
		assertEquals(P.length, t.getPointCount());
		for (int i = 0; i < P.length; i++)
		{
			TrackPoint p = t.getPoint(i);
			assertEquals("lon " + i, P[i][0], p.longitude, tolerance);
			assertEquals("lat " + i, P[i][1], p.latitude, tolerance);
			assertEquals("time " + i, wall(i), p.time.getTime());
			assertEquals("device speed " + i, SPEED, p.dopplerSpeed, 0.01);
		}
		// ItemRemover recalculated it: the speed from the positions
		assertEquals(SPEED, t.getPoint(0).speed, 0.05);
		return t;
	}

	private File write(String name, byte[] data) throws Exception
	{
		File f = new File(dir.getRoot(), name);
		Files.write(f.toPath(), data);
		return f;
	}

	private File write(String name, String text) throws Exception
	{
		return write(name, text.getBytes(StandardCharsets.UTF_8));
	}

	private static String gpx()
	{
		String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"t\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
				+ "<wpt lat=\"45.01\" lon=\"-2.01\"><ele>1.5</ele><name>buoy &amp; B</name></wpt>\n<trk><name>morning</name><trkseg>\n";
		for (int i = 0; i < P.length; i++)
			s += "<trkpt lat=\"" + P[i][1] + "\" lon=\"" + P[i][0] + "\"><ele>0</ele><time>2026-06-01T12:00:0" + i
					+ "Z</time><speed>" + SPEED + "</speed></trkpt>\n";
		return s + "</trkseg></trk>\n</gpx>\n";
	}

	private static void assertWaypoint(MapTileController c)
	{
		ArrayList w = c.data.getSeries("waypoint").items;
		assertEquals(1, w.size());
		Waypoint b = (Waypoint) w.get(0);
		assertEquals("buoy & B", b.name);
		assertEquals(-2.01, b.longitude, 1e-9);
		assertEquals(45.01, b.latitude, 1e-9);
	}

	@Test
	public void opensGpxTracks() throws Exception
	{
		MapTileController c = Fixtures.host();
		c.gpxTrackLoader.load(write("a.gpx", gpx()));
		assertEquals("morning", assertLoaded(c, 1e-9).name);
		assertEquals(0, c.data.getSeries("waypoint").items.size());
	}

	@Test
	public void gpxTimeFractionsAreTenthsAndHundredths() throws Exception
	{
		MapTileController c = Fixtures.host();
		c.gpxTrackLoader.load(write("a.gpx", gpx().replace("12:00:01Z", "12:00:00.5Z").replace("12:00:02Z", "12:00:00.75Z")));
		Track t = (Track) tracks(c).get(0);
		assertEquals(wall(0) + 500, t.getPoint(1).time.getTime());
		assertEquals(wall(0) + 750, t.getPoint(2).time.getTime());
	}

	@Test
	public void opensGpxWaypoints() throws Exception
	{
		MapTileController c = Fixtures.host();
		c.gpxWaypointLoader.load(write("a.gpx", gpx()));
		assertWaypoint(c);
		assertEquals(0, tracks(c).size());
	}

	@Test
	public void threeGpxSavesReadBack() throws Exception
	{
		MapTileController c = Fixtures.host();
		File in = write("a.gpx", gpx());
		c.gpxTrackLoader.load(in);
		c.gpxWaypointLoader.load(in);
		FileExporter2[] savers = { c.gpxSaver, c.gpxTrackSaver, c.gpxWaypointSaver };
		boolean[][] has = { { true, true }, { true, false }, { false, true } };
		for (int k = 0; k < savers.length; k++)
		{
			File f = new File(dir.getRoot(), "saved" + k + ".gpx");
			savers[k].save(f);
			MapTileController back = Fixtures.host();
			back.gpxTrackLoader.load(f);
			back.gpxWaypointLoader.load(f);
			if (has[k][0])
				assertEquals("morning", assertLoaded(back, 1e-12).name);
			else
				assertEquals(0, tracks(back).size());
			if (has[k][1])
				assertWaypoint(back);
			else
				assertEquals(0, back.data.getSeries("waypoint").items.size());
		}
	}

	@Test
	public void gpxTrackNameCommentsAndSettingsReadBack() throws Exception
	{
		MapTileController c = Fixtures.host();
		Track t = Fixtures.track("Tom & Jerry <2>", P);
		t.comments = "wind > 20 & gusts";
		t.nGPS = 2;
		t.maxNoDataDuration = 5000;
		c.data.addItem(t);
		File f = new File(dir.getRoot(), "t.gpx");
		c.gpxTrackSaver.save(f);
		String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
		// as other programs write them: the track's own elements before its points, and a name in each point
		int a = s.indexOf("\n<color>"), b = s.indexOf("\n</trk>");
		String other = s.substring(0, a).replace("\n<trkseg>", s.substring(a, b) + "\n<trkseg>").replace("</trkpt>", "<name>p</name></trkpt>")
				+ s.substring(b);
		String[] texts = { s, other };
		for (int k = 0; k < texts.length; k++)
		{
			MapTileController back = Fixtures.host();
			back.gpxTrackLoader.load(write("back" + k + ".gpx", texts[k]));
			Track r = (Track) tracks(back).get(0);
			assertEquals(t.name, r.name);
			assertEquals(t.comments, r.comments);
			assertEquals(2, r.nGPS);
			assertEquals(5000, r.maxNoDataDuration);
		}
	}

	/** SiRF binary: A0 A2, 15-bit length, payload, checksum, B0 B3; message 41 = geodetic navigation data. */
	private static byte[] sirf(int i)
	{
		ByteBuffer b = ByteBuffer.allocate(91);
		b.put((byte) 41).putShort((short) 0).putShort((short) 4).putShort((short) 2400).putInt(0);
		b.putShort((short) 2026).put((byte) 6).put((byte) 1).put((byte) 12).put((byte) 0).putShort((short) (i * 1000));
		b.putInt(0x0F).putInt((int) Math.round(P[i][1] * 1e7)).putInt((int) Math.round(P[i][0] * 1e7)).putInt(1200).putInt(1000).put((byte) 21);
		b.putShort((short) (SPEED * 100)).putShort((short) 9000).position(b.position() + 44);
		b.put((byte) 4).put((byte) 6).put((byte) 0);
		ByteBuffer f = ByteBuffer.allocate(99);
		f.put((byte) 0xA0).put((byte) 0xA2).putShort((short) 91).put(b.array());
		int sum = 0;
		for (int k = 0; k < 91; k++)
			sum += b.array()[k] & 0xff;
		f.putShort((short) (sum & 0x7fff)).put((byte) 0xB0).put((byte) 0xB3);
		return f.array();
	}

	@Test
	public void opensSirfSbn() throws Exception
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] { 0x11, 0x22 });
		for (int i = 0; i < P.length; i++)
			o.write(sirf(i));
		MapTileController c = Fixtures.host();
		c.sbnLoader.load(write("a.sbn", o.toByteArray()));
		Track t = assertLoaded(c, 1e-7);
		assertEquals(4, t.getPoint(0).satellites);
		assertEquals(90, t.getPoint(0).dopplerCog, 1e-9);
	}

	/** Whether this process still holds the file open, as /proc lists it. */
	private static boolean held(File f) throws Exception
	{
		File[] fd = new File("/proc/self/fd").listFiles();
		for (int i = 0; i < fd.length; i++)
			if (fd[i].getCanonicalPath().equals(f.getCanonicalPath()))
				return true;
		return false;
	}

	/** A URL whose stream gives at most one byte a read, as a network may; closed[0] tells that it was closed. */
	private static URL trickle(final byte[] data, final boolean[] closed) throws Exception
	{
		return new URL(null, "trickle:data", new URLStreamHandler()
		{
			protected URLConnection openConnection(URL u)
			{
				return new URLConnection(u)
				{
					public void connect()
					{
					}

					public InputStream getInputStream()
					{
						return new FilterInputStream(new ByteArrayInputStream(data))
						{
							public int read(byte[] b, int off, int len) throws IOException
							{
								return super.read(b, off, Math.min(len, 1));
							}

							public void close()
							{
								closed[0] = true;
							}
						};
					}
				};
			}
		});
	}

	@Test
	public void sirfShortNameFromFileAndFromStream() throws Exception
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// a text record of four characters, no comma
		o.write(new byte[] { (byte) 0xA0, (byte) 0xA2, 0, 5, (byte) 0xFD, 'g', 't', '1', '1', 0, 0, (byte) 0xB0, (byte) 0xB3 });
		for (int i = 0; i < P.length; i++)
			o.write(sirf(i));
		MapTileController c = Fixtures.host();
		File f = write("a.sbn", o.toByteArray());
		c.sbnLoader.load(f);
		assertEquals("gt11", assertLoaded(c, 1e-7).name);
		assertTrue("file left open", !held(f));
		boolean[] closed = { false };
		MapTileController n = Fixtures.host();
		n.sbnLoader.load(trickle(o.toByteArray(), closed));
		assertEquals("gt11", assertLoaded(n, 1e-7).name);
		assertTrue("stream left open", closed[0]);
	}

	private static byte[] sbp() throws Exception
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] head = new byte[64];
		byte[] text = "\u0001\u0002\u0003\u0004\u0005\u0006\u0007gt31,1,2,(log)".getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(text, 0, head, 0, text.length);
		o.write(head);
		for (int i = 0; i < P.length; i++)
		{
			ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
			b.put((byte) 5).put((byte) 7).putShort((short) (i * 1000));
			b.putInt((26 * 12 + 6) << 22 | 1 << 17 | 12 << 12 | 0 << 6 | i);
			b.putInt(0x7F).putInt((int) Math.round(P[i][1] * 1e7)).putInt((int) Math.round(P[i][0] * 1e7)).putInt(1500);
			b.putShort((short) (SPEED * 100)).putShort((short) 9000).putShort((short) 0).put((byte) 0).put((byte) 0);
			o.write(b.array());
		}
		return o.toByteArray();
	}

	@Test
	public void opensSbp() throws Exception
	{
		MapTileController c = Fixtures.host();
		c.sbpLoader.load(write("a.sbp", sbp()));
		Track t = assertLoaded(c, 1e-7);
		assertEquals("gt31", t.name);
		assertEquals(7, t.getPoint(0).satellites);
		assertEquals(1.0, t.getPoint(0).hdop, 1e-9);
	}

	@Test
	public void sbpFromAStreamReadInPieces() throws Exception
	{
		MapTileController c = Fixtures.host();
		c.sbpLoader.load(trickle(sbp(), new boolean[1]));
		assertEquals(1.0, assertLoaded(c, 1e-7).getPoint(0).hdop, 1e-9);
	}

	/** UBX: B5 62, class, id, little-endian length, payload, 8-bit Fletcher checksum over class..payload. */
	private static byte[] ubx(int cls, int id, ByteBuffer payload)
	{
		byte[] p = payload.array();
		ByteBuffer f = ByteBuffer.allocate(p.length + 8).order(ByteOrder.LITTLE_ENDIAN);
		f.put((byte) 0xB5).put((byte) 0x62).put((byte) cls).put((byte) id).putShort((short) p.length).put(p);
		int a = 0, b = 0;
		for (int k = 2; k < p.length + 6; k++)
		{
			a = (a + (f.array()[k] & 0xff)) & 0xff;
			b = (b + a) & 0xff;
		}
		return f.put((byte) a).put((byte) b).array();
	}

	private static ByteBuffer le(int n, long tow)
	{
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN).putInt((int) tow);
	}

	@Test
	public void opensUbx() throws Exception
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		long tow0 = 302400000L;
		// epochs 0 and 1 as NAV-PVT
		for (int i = 0; i < 2; i++)
		{
			ByteBuffer b = le(92, tow0 + i * 1000);
			b.putShort((short) 2026).put((byte) 6).put((byte) 1).put((byte) 12).put((byte) 0).put((byte) i).put((byte) 0x07);
			b.putInt(50).putInt(0).put((byte) 3).put((byte) 0x01).put((byte) 0).put((byte) 9);
			b.putInt((int) Math.round(P[i][0] * 1e7)).putInt((int) Math.round(P[i][1] * 1e7)).putInt(50000).putInt(2000);
			b.position(60);
			b.putInt((int) (SPEED * 1000));
			o.write(ubx(1, 7, b));
		}
		// epoch 2 as NAV-POSLLH, NAV-VELNED and NAV-TIMEUTC joined by iTOW
		long tow = tow0 + 2000;
		o.write(ubx(1, 2, le(28, tow).putInt((int) Math.round(P[2][0] * 1e7)).putInt((int) Math.round(P[2][1] * 1e7)).putInt(0).putInt(2000)));
		ByteBuffer v = le(36, tow);
		v.position(20);
		o.write(ubx(1, 0x12, v.putInt((int) (SPEED * 100))));
		ByteBuffer u = le(20, tow).putInt(10).putInt(0);
		o.write(ubx(1, 0x21, u.putShort((short) 2026).put((byte) 6).put((byte) 1).put((byte) 12).put((byte) 0).put((byte) 2).put((byte) 0x07)));
		MapTileController c = Fixtures.host();
		TimeZone zone = awayFromUtc();
		try
		{
			c.ubxLoader.load(write("a.ubx", o.toByteArray()));
			assertEquals(9, assertLoaded(c, 1e-7).getPoint(0).satellites);
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void opensVcc() throws Exception
	{
		String s = "\uFEFF<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<VelocitekControlCenter xmlns=\"http://www.velocitekspeed.com/VelocitekControlCenter\">\n"
				+ "<CapturedTrack name=\"race 1\" numberTrkpts=\"3\"><Trackpoints>\n";
		for (int i = 0; i < P.length; i++)
			s += "<Trackpoint dateTime=\"2026-06-01T14:00:0" + i + "+02:00\" heading=\"90\" speed=\"" + SPEED * 1.9438444924406046
					+ "\" latitude=\"" + P[i][1] + "\" longitude=\"" + P[i][0] + "\" />\n";
		s += "</Trackpoints></CapturedTrack></VelocitekControlCenter>\n";
		MapTileController c = Fixtures.host();
		TimeZone zone = awayFromUtc();
		try
		{
			c.vccLoader.load(write("a.vcc", s));
			assertEquals("race 1", assertLoaded(c, 1e-9).name);
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	private static String nmea(String body)
	{
		int x = 0;
		for (int i = 0; i < body.length(); i++)
			x ^= body.charAt(i);
		return "$" + body + "*" + String.format("%02X", x) + "\r\n";
	}

	/** ddmm.mmmmm and hemisphere of a coordinate. */
	private static String dm(double v, String pos, String neg, String degFormat)
	{
		double a = Math.abs(v);
		int d = (int) a;
		return String.format(java.util.Locale.US, degFormat + "%08.5f,%s", d, (a - d) * 60, v < 0 ? neg : pos);
	}

	/** A logger's NMEA: per second GGA, RMC (the last without course) and VTG; the reader uses RMC and VTG. */
	private static String nmeaLog()
	{
		String s = "";
		double kn = SPEED * 1.9438444924406046;
		for (int i = 0; i < P.length; i++)
		{
			String t = "12000" + i + ".00";
			String lat = dm(P[i][1], "N", "S", "%02d"), lon = dm(P[i][0], "E", "W", "%03d");
			s += nmea("GPGGA," + t + "," + lat + "," + lon + ",1,08,0.9,10.0,M,46.9,M,,");
			s += nmea("GPRMC," + t + ",A," + lat + "," + lon + "," + String.format(java.util.Locale.US, "%.3f", kn) + (i == 2 ? ",," : ",90.0,") + "010626,,,A");
			s += nmea("GPVTG,90.0,T,,M," + String.format(java.util.Locale.US, "%.3f", kn) + ",N," + SPEED * 3.6 + ",K,A");
		}
		return s;
	}

	@Test
	public void opensNmea() throws Exception
	{
		MapTileController c = Fixtures.host();
		c.nmeaLoader.load(write("a.nmea", nmeaLog()));
		Track t = assertLoaded(c, 1e-6);
		assertEquals(90, t.getPoint(0).dopplerCog, 1e-9);
	}

	private static void waitFor(ArrayList list, int size) throws InterruptedException
	{
		for (int i = 0; i < 200 && list.size() < size; i++)
			Thread.sleep(50);
		assertEquals(size, list.size());
	}

	@Test
	public void recentFileReopensWithTheSameLoader() throws Exception
	{
		// the menu bar as MainFrame makes it, over its own host
		MapTileController c = Fixtures.host();
		MainMenuBar bar = new MainMenuBar(c, null);
		ArrayList all = tracks(c);
		String[] recent = FileDialogs.recentFiles[0].clone();
		// a dot in a folder name, as in many paths
		File f = new File(dir.newFolder("race.2026"), "log.txt");
		Files.write(f.toPath(), nmeaLog().getBytes(StandardCharsets.US_ASCII));
		try
		{
			final JMenu file = bar.getMenu(0);
			click(file, "openNmea");
			Fixtures.choose(f);
			waitFor(all, 1);
			// listed in the file menu under its path
			click(file, f.toString());
			waitFor(all, 2);
			Track a = (Track) all.get(0), b = (Track) all.get(1);
			assertEquals(P.length, b.getPointCount());
			for (int i = 0; i < P.length; i++)
				assertEquals(a.getPoint(i).time, b.getPoint(i).time);
		}
		finally
		{
			for (int i = 0; i < recent.length; i++)
			{
				FileDialogs.recentFiles[0][i] = recent[i];
				MainFrame.prefs.put("lastloads0-" + i, recent[i]);
			}
			// puts back the first entry where it is and refreshes every menu bar
			FileDialogs.addRecentFile(recent[0], 0);
		}
	}

	/** Clicks, on the event thread, the item of the menu with this component name, once it is there. */
	private static void click(final JMenu menu, final String name) throws Exception
	{
		final boolean[] done = { false };
		for (int k = 0; k < 100 && !done[0]; k++)
		{
			if (k > 0)
				Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					for (int i = 0; i < menu.getItemCount() && !done[0]; i++)
						if (menu.getItem(i) != null && name.equals(menu.getItem(i).getName()))
						{
							menu.getItem(i).doClick();
							done[0] = true;
						}
				}
			});
		}
		assertTrue("no item " + name, done[0]);
	}

	@Test
	public void srtExportWritesOneSubtitlePerStep() throws Exception
	{
		MapTileController c = Fixtures.host();
		c.data.addItem(Fixtures.track("a", Fixtures.line(-2, 45, 90, SPEED, 4)));
		final RaceData data = c.data;
		new Thread()
		{
			public void run()
			{
				new SpeedReportWriter(data, data.replay);
			}
		}.start();
		Fixtures.choose(new File(dir.getRoot(), "subs"));
		File f = new File(dir.getRoot(), "subs.srt");
		for (int i = 0; i < 100 && f.length() == 0; i++)
			Thread.sleep(50);
		Thread.sleep(200);
		String[] entries = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).split("\r\n\r\n");
		assertEquals(3, entries.length);
		assertTrue(entries[0], entries[0].startsWith("1\r\n00:00:00,000 --> 00:00:01,000\r\n9.72 knots"));
		assertTrue(entries[1], entries[1].startsWith("2\r\n00:00:01,000 --> 00:00:02,000\r\n9.72 knots"));
		// the last step ends at the last point
		assertTrue(entries[2], entries[2].startsWith("3\r\n00:00:02,000 --> 00:00:03,000\r\n9.72 knots"));
	}

	/** Exports the .srt of the host's tracks as the menu does, to the given file chosen without extension. */
	private static void exportSrt(final RaceData data, File chosen) throws Exception
	{
		new Thread()
		{
			public void run()
			{
				new SpeedReportWriter(data, data.replay);
			}
		}.start();
		Fixtures.choose(chosen);
	}

	@Test
	public void srtAngleToTheWindStaysWithinHalfATurn() throws Exception
	{
		MapTileController c = Fixtures.host();
		// heading west-north-west against a wind dial at 300 degrees
		c.data.addItem(Fixtures.track("a", Fixtures.line(-2, 45, 280, SPEED, 4)));
		c.data.rotation.setAngle(Math.toRadians(300));
		exportSrt(c.data, new File(dir.getRoot(), "subs"));
		File f = new File(dir.getRoot(), "subs.srt");
		for (int i = 0; i < 100 && f.length() == 0; i++)
			Thread.sleep(50);
		Thread.sleep(200);
		String srt = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(srt, srt.contains("knots   19 degrees") && !srt.contains("knots   -"));
	}

	@Test
	public void srtGpxAndVrunSavesThatFailAreTold() throws Exception
	{
		final MapTileController c = Fixtures.host();
		c.data.addItem(Fixtures.track("a", P));
		exportSrt(c.data, new File(dir.getRoot(), "no/subs"));
		assertEquals("probl\u00e8me d'acc\u00e8s au fichier pour la sauvegarde", Fixtures.nextMessage());
		// a full disk
		new Thread()
		{
			public void run()
			{
				new TextFileSaver("1").save(new File("/dev/full"));
				c.gpxTrackSaver.save(new File("/dev/full"));
				c.virtualRunSaver.save(new File("/dev/full"));
			}
		}.start();
		for (int i = 0; i < 3; i++)
			assertEquals("probl\u00e8me d'acc\u00e8s au fichier pour la sauvegarde", Fixtures.nextMessage());
	}

	@Test
	public void damagedFilesAreRefused() throws Exception
	{
		MapTileController c = Fixtures.host();
		String g = gpx();
		c.gpxTrackLoader.load(write("cut.gpx", g.substring(0, g.indexOf("</trkpt>"))));
		byte[] u = ubx(1, 2, le(28, 1000).putInt(10000000).putInt(450000000));
		u[12] ^= 1;
		c.ubxLoader.load(write("bad.ubx", u));
		c.sbpLoader.load(write("short.sbp", new byte[20]));
		c.sbnLoader.load(write("noise.sbn", new byte[] { 1, 2, (byte) 0xA0, (byte) 0xA2, 0, 0x5B, 41, 7 }));
		c.nmeaLoader.load(write("noise.nmea", "$GPRMC,1200\r\n$GPRMC,120001.00,A,45xx,N\r\nnoise\r\n"));
		assertEquals(0, tracks(c).size());
	}
}
