/*
 * Tests the live-race manager end to end against a race server started as a separate Java process.
 * The class setup points the JVM's HTTP proxy properties at that server and opens the manager from
 * the main window's menu. It reaches the manager's private sync object by reflection so tests can
 * poll on demand. Each test feeds races or boat lines over a direct connection, connects by race
 * id, then checks the tracks, marks or map overlays that come back into the shared race data.
 * After each test the manager disconnects; after the class, the proxy settings and the saved race
 * state are put back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.beldetec.core.main.GpsarPro;

/**
 * Live races (issue 14): the Live menu's manager following a race of the stand-in race server
 * (stubs/RaceServer.java, reached as the HTTP proxy), and a regatta sent to the race by an admin.
 */
public class LiveTest
{
	private static final String[] PROPS = { "http.proxyHost", "http.proxyPort" };
	private static String[] saved = new String[2];
	private static Process server;
	private static int port;
	private static RaceData race;
	private static RemoteDataFrame manager;
	private static RemoteDataSync sync;
	// the race's extent, wind and extent tracks before the class, restored after it for the other tests
	private static double[] before;
	private static boolean windSet;
	private static int extentTracks;

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system pick a free port; the socket is closed again so the server
		// process can bind that port itself.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		server = new ProcessBuilder("java", "stubs/RaceServer.java", "" + port, tmp.getRoot().getPath()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Waits up to 300 × 100 ms, about 30 s, for the server to accept a connection; setup goes
		// on either way, since its output is discarded.
		for (int i = 0; i < 300 && !answers(); i++)
			Thread.sleep(100);
		// The previous proxy values are kept so stop() can restore them; null means the property
		// was unset and is cleared again.
		for (int i = 0; i < 2; i++)
			saved[i] = System.getProperty(PROPS[i]);
		System.setProperty(PROPS[0], "localhost");
		System.setProperty(PROPS[1], "" + port);

		MainFrame frame = Fixtures.program();
		race = frame.data;
		// Fixtures.program() returns the same window to every test class, so the race's extent,
		// rotation, wind flag and item count are saved here and restored in stop() for later
		// classes.
		before = new double[] { race.minX, race.maxX, race.minY, race.maxY, race.rotation.angle };
		windSet = race.timeLimits.windSet;
		extentTracks = extentTracks().size();
		JMenuBar bar = frame.getJMenuBar();
		// Looks at every item of every menu; getItem gives null for separators, hence the null
		// check. The item is matched by component name, not text, so the lookup does not depend on
		// the locale.
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
			{
				final JMenuItem item = bar.getMenu(i).getItem(j);
				if (item != null && "liveManager".equals(item.getName()))
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							item.doClick();
						}
					});
			}
		manager = (RemoteDataFrame) Fixtures.waitWindow(RemoteDataFrame.class);
		// sync is private; holding it lets tests call poll() and reload() directly instead of
		// waiting for timed polls.
		Field f = RemoteDataFrame.class.getDeclaredField("sync");
		f.setAccessible(true);
		sync = (RemoteDataSync) f.get(manager);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		for (int i = 0; i < 2; i++)
			if (saved[i] == null)
				System.clearProperty(PROPS[i]);
			else
				System.setProperty(PROPS[i], saved[i]);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				manager.setVisible(false);
				race.minX = before[0];
				race.maxX = before[1];
				race.minY = before[2];
				race.maxY = before[3];
				race.timeLimits.windSet = windSet;
				race.rotation.setAngle(before[4]);
			}
		});
		// Truncates the race's items list back to its size before the class, which drops only what
		// was appended at its end during the tests.
		extentTracks().subList(extentTracks, extentTracks().size()).clear();
		server.destroy();
	}

	private static ArrayList extentTracks() throws Exception
	{
		Field f = RaceData.class.getDeclaredField("items");
		f.setAccessible(true);
		return (ArrayList) f.get(race);
	}

	/** Stops following, takes the remote boats out of the program's race data, forgets the race. */
	@After
	public void disconnect() throws Exception
	{
		// Clearing currentIdShared after the reload makes the next connect start from no current
		// race, as unknownRaceIsRefusedWithTheMessage expects.
		Fixtures.click(manager, Messages.getString("disconnect"));
		sync.reload();
		RemoteDataSync.currentIdShared = null;
	}

	@Test
	public void boatsOfTheRaceArriveAndLaterPointsOnTheNextPoll() throws Exception
	{
		// As the assertions below trace, a type 3 line adds to the previous point: 1000 in
		// longitude gives +0.0001°, -500 in latitude gives -0.00005°, and the last field adds
		// milliseconds. Bravo's two equal lines therefore end at 43.3004 at T0 + 4000.
		feed("cup", "alpha", "0#Alpha\n1#255#0#0\n2#5.1#43.2#0#" + Fixtures.T0 + "\n3#1000#-500#0#1000\n");
		feed("cup", "bravo", "0#Bravo\n2#5.2#43.3#0#" + Fixtures.T0 + "\n3#0#2000#0#2000\n3#0#2000#0#2000\n");
		connect("cup");
		JTable table = (JTable) all(manager, JTable.class).get(0);
		// a boat joins the race data once its first points are read
		for (int i = 0; i < 200 && track("Bravo") == null; i++)
			Thread.sleep(50);
		assertEquals("cup", RemoteDataSync.currentIdShared);
		assertEquals(2, table.getRowCount());
		assertEquals("Alpha", table.getValueAt(0, 0));
		assertEquals("Bravo", table.getValueAt(1, 0));
		Track alpha = track("Alpha"), bravo = track("Bravo");
		assertNotNull(alpha);
		assertEquals(2, alpha.getPointCount());
		assertEquals(3, bravo.getPointCount());
		assertPoint(alpha.getPoint(1), 5.1001, 43.19995, Fixtures.T0 + 1000);
		assertPoint(bravo.getPoint(2), 5.2, 43.3004, Fixtures.T0 + 4000);

		// Only the new line is fed; it builds on Alpha's last point, giving 5.1002 at T0 + 2000.
		// The same Track object is kept and grows, not replaced.
		feed("cup", "alpha", "3#1000#0#0#1000\n");
		sync.poll();
		assertEquals(3, alpha.getPointCount());
		assertPoint(alpha.getPoint(2), 5.1002, 43.19995, Fixtures.T0 + 2000);
		assertEquals(3, bravo.getPointCount());
		assertSame(alpha, track("Alpha"));
	}

	@Test
	public void regattaSentByTheAdminComesBackThroughTheRaceData() throws Exception
	{
		join("regatta-race");
		// Clears the marks first so only the two buoys are sent and read back.
		race.resetSeries("steps");
		UpwindBuoy start = new UpwindBuoy(new GeoPoint2(5.1, 43.2), race.rotation);
		start.setName("start");
		UpwindBuoy top = new UpwindBuoy(new GeoPoint2(5.1, 43.25), race.rotation);
		top.setName("top");
		race.addItem(start);
		race.addItem(top);
		race.timeLimits.addStep(start);
		race.timeLimits.addStep(top);
		// The admin flag is raised only around the click and restored in finally, so later tests
		// see its earlier value even if the click fails.
		boolean admin = GpsarPro.admin;
		GpsarPro.admin = true;
		try
		{
			Fixtures.click(new RegattaEditPanel(Fixtures.frame, race.getSeries("steps"), race.timeLimits),
					Messages.getString("sendRegattaToServer"));
		}
		finally
		{
			GpsarPro.admin = admin;
		}
		sync.poll();
		// the course read back replaces the marks with new ones
		ArrayList marks = race.getSeries("steps").items;
		assertEquals(2, marks.size());
		assertTrue(marks.get(0) != start && marks.get(1) != top);
		assertEquals("top", ((Mark) marks.get(1)).getLabel());
		assertEquals(43.25, ((BuoyMark) marks.get(1)).center.latitude, 1e-9);
		assertEquals(2, race.timeLimits.items.size());
		assertSame(marks.get(1), race.timeLimits.getStep(1).mark);
		// a packet is read once: the next poll asks only for later ones
		race.resetSeries("steps");
		race.timeLimits.reset();
		sync.poll();
		assertEquals(0, race.getSeries("steps").items.size());
	}

	@Test
	public void mapsSentByTheAdminComeBackThroughTheRaceData() throws Exception
	{
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "png", tmp.newFile("harbour.png"));
		File maps = tmp.newFile("bay.maps");
		// The maps file names harbour.png, so both files are written into the same temporary
		// folder.
		Files.write(maps.toPath(), "harbour.png;0;0;39;29;5.1;43.3;5.2;43.2;128\n".getBytes(StandardCharsets.ISO_8859_1));
		join("maps-race");
		boolean admin = GpsarPro.admin;
		GpsarPro.admin = true;
		final JMenuItem[] item = new JMenuItem[1];
		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					// The menu bar is built while the admin flag is set; the assertion below
					// checks by name that its second menu's first item is the send-maps entry.
					item[0] = (JMenuItem) ((JMenuBar) new MainMenuBar(Fixtures.host, Fixtures.frame)).getMenu(1).getItem(0);
				}
			});
		}
		finally
		{
			GpsarPro.admin = admin;
		}
		assertEquals("sendMapsToServer", item[0].getName());
		// invokeLater rather than invokeAndWait, because the click opens a modal chooser that
		// would otherwise block this thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				item[0].doClick();
			}
		});
		final JFileChooser jfc = (JFileChooser) all((Container) Fixtures.waitWindow(JDialog.class), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				jfc.setSelectedFile(new File(tmp.getRoot(), "bay.maps"));
				jfc.approveSelection();
			}
		});
		// the packet is sent on the event thread once the chooser closes
		SwingUtilities.invokeAndWait(new Runnable()
		{
			// An empty task: invokeAndWait returns only after the events queued before it,
			// including the send, have run.
			public void run()
			{
			}
		});
		sync.poll();
		ArrayList shown = race.getSeries("map").items;
		assertEquals(1, shown.size());
		MapOverlay map = (MapOverlay) shown.get(0);
		assertEquals("http://tracking.example/remotedata/maps/harbour.png", map.url.toString());
		assertEquals(40, map.image.getIconWidth());
		assertEquals(5.2, map.endPoint.longitude, 1e-9);
		// Removes the overlay so later tests start without it.
		race.resetSeries("map");
	}

	@Test
	public void unknownRaceIsRefusedWithTheMessage() throws Exception
	{
		connect("no-such-race");
		// nextMessage closes the box and returns its text; no current race is recorded for the
		// refused id.
		assertEquals(Messages.getString("remoteRaceDoesntExist"), Fixtures.nextMessage());
		assertNull(RemoteDataSync.currentIdShared);
	}

	private static void join(String id) throws Exception
	{
		// An empty feed with no boat only creates the race, so connect finds it. The loop then
		// waits up to 200 × 50 ms for the id to become current.
		feed(id, null, "");
		connect(id);
		for (int i = 0; i < 200 && !id.equals(RemoteDataSync.currentIdShared); i++)
			Thread.sleep(50);
	}

	private static void connect(final String id) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				((JTextField) all(manager, JTextField.class).get(0)).setText(id);
			}
		});
		Fixtures.click(manager, Messages.getString("connect"));
	}

	private static Track track(String name)
	{
		ArrayList tracks = race.getSeries("track").items;
		for (int i = 0; i < tracks.size(); i++)
			if (name.equals(((Track) tracks.get(i)).name))
				return (Track) tracks.get(i);
		return null;
	}

	private static void assertPoint(TrackPoint p, double lon, double lat, long time)
	{
		assertEquals(lon, p.longitude, 1e-9);
		assertEquals(lat, p.latitude, 1e-9);
		assertEquals(time, p.time.getTime());
	}

	/** Feeds boat lines to the stand-in, as a user does with a POST (no boat: only makes the race). */
	private static void feed(String raceId, String boat, String lines) throws Exception
	{
		// Proxy.NO_PROXY bypasses the proxy properties set in start(), so the feed goes straight
		// to the server's port.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/remotedata/addtrack.php?id=" + raceId
				+ (boat == null ? "" : "&name=" + boat)).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(lines.getBytes(StandardCharsets.ISO_8859_1));
		out.close();
		// Reading the whole response makes the request complete before the test goes on.
		InputStream in = c.getInputStream();
		in.readAllBytes();
		in.close();
	}

	/**
	 * Collects every match depth first, unlike Fixtures.find, which returns only the first.
	 */
	private static ArrayList all(Container c, Class kind)
	{
		ArrayList found = new ArrayList();
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			if (kind.isInstance(c.getComponent(i)))
				found.add(c.getComponent(i));
			if (c.getComponent(i) instanceof Container)
				found.addAll(all((Container) c.getComponent(i), kind));
		}
		return found;
	}

	private static boolean answers()
	{
		try
		{
			// A successful connection means the server is listening; any exception counts as not
			// yet.
			new Socket("localhost", port).close();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
