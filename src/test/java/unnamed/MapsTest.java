package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.beldetec.core.main.GpsarPro;

/**
 * Background maps (issue 13): .maps files, createMap, the handle tools, OSM tiles and static maps.
 * The tile and static map servers are the stand-in stubs/TileServer.java, reached as the HTTP proxy.
 */
public class MapsTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Shared by all tests of the class; started once and destroyed in stopServer.
	 */
	private static Process server;
	private static int port;
	/**
	 * The proxy properties as they were before the class, restored afterwards (null means unset).
	 */
	private static String[] proxy = new String[2];

	private MapTileController host;
	private RegattaPanel panel;
	private JFrame window;
	private ArrayList tracks = new ArrayList();

	@BeforeClass
	public static void startServer() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			// Port 0 lets the system pick a free port. The socket is closed so the server process
			// can bind the port.
			port = s.getLocalPort();
		}
		// Single-file source launch; output goes to TileServer.log in the temp folder.
		server = new ProcessBuilder("java", "stubs/TileServer.java", "" + port).redirectErrorStream(true)
				.redirectOutput(new File(System.getProperty("java.io.tmpdir"), "TileServer.log")).start();
		// Polls /status up to 200 x 100 ms = 20 s until the server answers.
		for (int i = 0; i < 200 && requested() == null; i++)
			Thread.sleep(100);
		// setProperty returns the previous value, which is kept for restore.
		proxy[0] = System.setProperty("http.proxyHost", "localhost");
		proxy[1] = System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void stopServer()
	{
		server.destroy();
		restore("http.proxyHost", proxy[0]);
		restore("http.proxyPort", proxy[1]);
	}

	private static void restore(String key, String value)
	{
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	/** The requests the stand-in has answered ("host path?query" a line), or null while it does not answer. */
	private static String requested()
	{
		try
		{
			// NO_PROXY sends the status request straight to the server, not through the proxy
			// properties set above.
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/status").openConnection(Proxy.NO_PROXY);
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			// Null for any failure, including a server not yet listening.
			return null;
		}
	}

	/** A UTM view of the program's host, shown at 400 x 300. */
	private void open() throws Exception
	{
		Fixtures.program();
		host = Fixtures.host;
		SwingUtilities.invokeAndWait(() -> {
			panel = (RegattaPanel) host.getProvider("2D - UTM Projection").obtain(0);
			window = new JFrame();
			window.getContentPane().add(panel);
			window.setSize(400, 300);
			window.setVisible(true);
		});
		for (int i = 0; i < 200 && !(panel.isShowing() && panel.getWidth() > 0); i++)
			Thread.sleep(25);
	}

	@After
	public void tearDown() throws Exception
	{
		// Only tests that took the program's host set it; the others build their own hosts and
		// skip this.
		if (host != null)
			SwingUtilities.invokeAndWait(() -> {
				host.setSelectedTool(0);
				// Drops the overlays from the shared host, so the next test starts with no maps.
				host.clearMaps();
				for (int i = 0; i < tracks.size(); i++)
				{
					host.data.removeItem((Track) tracks.get(i));
					host.data.removeFromReplay((Track) tracks.get(i));
				}
				if (window != null)
				{
					window.dispose();
					panel.register();
				}
			});
	}

	/** Adds a track to the program's race data, as the loaders do. */
	private void addTrack(double[][] points) throws Exception
	{
		Track t = Fixtures.track("boat", points);
		tracks.add(t);
		SwingUtilities.invokeAndWait(() -> new ItemRemover(host.data).addTrack(t));
	}

	/** An image of w x h, its left half of one colour and its right half of another. */
	private File image(String name, int w, int h, Color left, Color right) throws Exception
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(left);
		g.fillRect(0, 0, w / 2, h);
		g.setColor(right);
		// w - w / 2 covers odd widths: w = 5 gives a left half of 2 and a right half of 3.
		g.fillRect(w / 2, 0, w - w / 2, h);
		File f = new File(dir.getRoot(), name);
		// Names may carry a folder, as "sub/b.jpg".
		f.getParentFile().mkdirs();
		// The image format comes from the extension: "png" or "jpg".
		ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
		return f;
	}

	private File mapsFile(String text) throws Exception
	{
		// nanoTime keeps several maps files in one test from colliding.
		File f = new File(dir.getRoot(), "m" + System.nanoTime() + ".maps");
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	private static ArrayList maps(MapTileController c)
	{
		return c.data.getSeries("map").items;
	}

	private static void waitFor(ArrayList list, int size) throws InterruptedException
	{
		// Up to 600 x 50 ms = 30 s. The extra 200 ms lets an item arriving late make the size
		// check fail.
		for (int i = 0; i < 600 && list.size() < size; i++)
			Thread.sleep(50);
		Thread.sleep(200);
		assertEquals(size, list.size());
	}

	/** Clicks, later on the event thread (it may open a modal box), the menu item of that name. */
	private static void menu(MenuElement m, String name) throws Exception
	{
		MenuElement[] sub = m.getSubElements();
		for (int i = 0; i < sub.length; i++)
		{
			JMenuItem item = sub[i] instanceof JMenuItem ? (JMenuItem) sub[i] : null;
			if (item != null && name.equals(item.getName()))
			{
				// invokeLater, because the click may open a modal box.
				SwingUtilities.invokeLater(() -> item.doClick());
				// Returns once the click has run, or once its modal box is open, since the box's
				// own event loop runs this empty task.
				SwingUtilities.invokeAndWait(() -> {});
			}
			else
				menu(sub[i], name);
		}
	}

	/** Paints the view once the camera and zoom glides have stopped. */
	private BufferedImage paint() throws Exception
	{
		String last = "";
		for (int i = 0; i < 40 && !last.equals(last = panel.viewport + " " + panel.scale); i++)
			Thread.sleep(250);
		BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> panel.paint(img.getGraphics()));
		return img;
	}

	private int[] screen(GeoPoint2 p)
	{
		ProjectedPoint q = panel.model.createTransformTo(p);
		return new int[] { panel.toScreenX(q.getX(), q.getY()), panel.toScreenY(q.getX(), q.getY()) };
	}

	/** The colour painted 3 screen pixels from (lon, lat) towards (lon + east, lat + north); the view may be turned. */
	private int colour(BufferedImage img, double lon, double lat, double east, double north)
	{
		int[] p = screen(new GeoPoint2(lon, lat, 0d)), q = screen(new GeoPoint2(lon + east, lat + north, 0d));
		// d is the pixel distance divided by 3, so each offset is a step of about 3 pixels. For
		// example, q 60 pixels away gives d = 20 and an offset of 3.
		double d = Math.hypot(q[0] - p[0], q[1] - p[1]) / 3;
		return img.getRGB(p[0] + (int) Math.round((q[0] - p[0]) / d), p[1] + (int) Math.round((q[1] - p[1]) / d)) & 0xffffff;
	}

	private void mouse(int id, int x, int y) throws Exception
	{
		int mods = id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
		int button = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1;
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), mods, x, y, 1, false, button)));
	}

	/** Moves onto (lon0, lat0), presses, drags to (lon1, lat1) in two steps and releases. */
	private void drag(double lon0, double lat0, double lon1, double lat1) throws Exception
	{
		int[] a = screen(new GeoPoint2(lon0, lat0, 0d)), b = screen(new GeoPoint2(lon1, lat1, 0d));
		mouse(MouseEvent.MOUSE_MOVED, a[0], a[1]);
		mouse(MouseEvent.MOUSE_PRESSED, a[0], a[1]);
		mouse(MouseEvent.MOUSE_DRAGGED, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, b[0], b[1]);
		mouse(MouseEvent.MOUSE_RELEASED, b[0], b[1]);
	}

	// ------------------------------------------------------------------ J33 maps menu

	@Test
	public void mapsFileLoadsBothImagesAtTheirPlacesAndSavesBackTheSame() throws Exception
	{
		open();
		image("a.png", 200, 100, Color.RED, Color.BLUE);
		image("sub/b.jpg", 100, 100, Color.GREEN, Color.YELLOW);
		// a's colour edge (image x 100) runs north-south through 3.905 E 43.5 N; b is turned a quarter left
		// (its right edge 200 m north of its centre), so its edge runs west-east through 3.905 E 43.502 N
		File maps = mapsFile("# two maps\n"
				+ "a.png;0.0;50.0;200.0;50.0;3.9;43.5;3.91;43.5;50\n\n"
				+ "sub/b.jpg;50.0;50.0;100.0;50.0;3.905;43.502;3.905;43.5038;70\n");
		// Each line is image;startX;startY;endX;endY;start lon;lat;end lon;lat;alpha, as
		// describe() lists. The comment line and the blank line yield no map.
		host.mapsLoader.load(maps);
		assertEquals(2, maps(host).size());
		BufferedImage img = paint();
		assertEquals(0xff0000, colour(img, 3.905, 43.5, -0.01, 0));
		assertEquals(0x0000ff, colour(img, 3.905, 43.5, 0.01, 0));
		// JPEG is lossy, so only the high bits of each channel are compared.
		assertEquals(0x00f000, colour(img, 3.905, 43.502, 0, -0.01) & 0xf0f0f0);
		assertEquals(0xf0f000, colour(img, 3.905, 43.502, 0, 0.01) & 0xf0f0f0);

		File saved = new File(dir.getRoot(), "saved.maps");
		host.mapsSaver.save(saved);
		// A new host, so the saved file is read with no maps already present.
		MapTileController c = Fixtures.host();
		c.mapsLoader.load(saved);
		assertEquals(2, maps(c).size());
		for (int i = 0; i < 2; i++)
			assertEquals(describe((MapOverlay) maps(host).get(i)), describe((MapOverlay) maps(c).get(i)));
		// b.jpg is found again from the relative path in the saved file.
		assertEquals(100, ((MapOverlay) maps(c).get(1)).image.getIconWidth());
	}

	private static String describe(MapOverlay m)
	{
		return m.url + " " + m.startX + " " + m.startY + " " + m.endX + " " + m.endY + " " + m.startPoint.longitude + " "
				+ m.startPoint.latitude + " " + m.endPoint.longitude + " " + m.endPoint.latitude + " " + m.alpha;
	}

	@Test
	public void createMapPlacesTheJpgOverTheTracksExtent() throws Exception
	{
		Fixtures.program();
		host = Fixtures.host;
		RaceData race = Fixtures.frame.data;
		// Kept so the extent can be restored after being zeroed.
		double[] extent = { race.minX, race.maxX, race.minY, race.maxY };
		try
		{
			// no track: nothing to place the image over (earlier tests may have left an extent)
			race.minX = race.maxX = race.minY = race.maxY = 0;
			menu(Fixtures.frame.getJMenuBar(), "createMap");
			assertEquals(Messages.getString("unpositionned"), Fixtures.nextMessage());
		}
		finally
		{
			race.minX = extent[0]; race.maxX = extent[1]; race.minY = extent[2]; race.maxY = extent[3];
		}
		addTrack(new double[][] { { 3.9, 43.5, 0 }, { 3.93, 43.52, 60 } });
		File jpg = image("photo.jpg", 120, 80, Color.RED, Color.BLUE);
		menu(Fixtures.frame.getJMenuBar(), "createMap");
		Fixtures.choose(jpg);
		waitFor(maps(host), 1);
		MapOverlay m = (MapOverlay) maps(host).get(0);
		assertEquals(jpg.toURI().toURL(), m.url);
		// Image 120 x 80: the middle row (y 40) runs from x 0 to 120, pinned at mid latitude to
		// the extent's west and east.
		assertEquals("0.0 40.0 120.0 40.0", m.startX + " " + m.startY + " " + m.endX + " " + m.endY);
		double mid = (race.minY + race.maxY) / 2;
		assertEquals(race.minX + " " + mid + " " + race.maxX + " " + mid,
				m.startPoint.longitude + " " + m.startPoint.latitude + " " + m.endPoint.longitude + " " + m.endPoint.latitude);
	}

	@Test
	public void handlesMoveTheCalibrationPointOverTheImageOrTheImageItself() throws Exception
	{
		open();
		image("c.png", 200, 100, Color.RED, Color.BLUE);
		host.mapsLoader.load(mapsFile("c.png;0.0;50.0;200.0;50.0;3.9;43.5;3.91;43.5;50\n"));
		MapOverlay m = (MapOverlay) maps(host).get(0);
		paint();
		// move points: the start point goes 161 m east and 56 m north (4.03 m a pixel: 40 right, 14 up)
		// over the image, which stays
		menu(Fixtures.frame.getJMenuBar(), "movePoints");
		drag(3.9, 43.5, 3.902, 43.5005);
		assertEquals(3.902, m.startPoint.longitude, 1e-4);
		assertEquals(40, m.startX, 2);
		// startY was 50; 14 pixels up makes it 36.
		assertEquals(36, m.startY, 2);
		BufferedImage img = paint();
		assertEquals(0xff0000, colour(img, 3.905, 43.5, -0.01, 0));
		assertEquals(0x0000ff, colour(img, 3.905, 43.5, 0.01, 0));
		// move map: the point goes back west with image pixel 40, so pixel 100 comes to 3.90375
		menu(Fixtures.frame.getJMenuBar(), "moveMap");
		drag(3.902, 43.5005, 3.9, 43.5005);
		assertEquals(3.9, m.startPoint.longitude, 1e-4);
		assertEquals(40, m.startX, 2);
		img = paint();
		assertEquals(0xff0000, colour(img, 3.90375, 43.5, -0.01, 0));
		assertEquals(0x0000ff, colour(img, 3.90375, 43.5, 0.01, 0));
		assertEquals(0x0000ff, colour(img, 3.905, 43.5, -0.01, 0));
	}

	// ------------------------------------------------------------------ J34 OSM tiles, J35 static maps

	/** The stand-in's requests to that host that were not there before. */
	private static HashSet newRequests(String before, String host)
	{
		// Request lines answered since before, minus the ones already there.
		HashSet s = new HashSet(Arrays.asList(requested().split("\n")));
		s.removeAll(Arrays.asList(before.split("\n")));
		HashSet r = new HashSet();
		for (Object o : s)
			if (((String) o).startsWith(host + " "))
				r.add(((String) o).substring(host.length() + 1));
		return r;
	}

	private static void restorePref(String key, String value)
	{
		if (value == null)
			MainFrame.prefs.remove(key);
		else
			MainFrame.prefs.put(key, value);
	}

	@Test
	public void osmMenuFetchesTheTilesOverTheTracksAndClearMapsRemovesThem() throws Exception
	{
		MapTileController c = Fixtures.host();
		MainMenuBar bar = new MainMenuBar(c, null);
		// Saved and restored in finally, since the menu writes it to the preferences.
		String zoom = MainFrame.prefs.get("osmSizePref", null);
		String before = requested();
		try
		{
			// the first size, tile zoom 11, is offered too
			menu(bar, "osmSize1");
			assertEquals("osmSize1", MainFrame.prefs.get("osmSizePref", null));
			menu(bar, "osmSize4");
			// slippy-map tiles at zoom 14 (x = (lon+180)/360*2^z, y = (1-asinh(tan lat)/pi)/2*2^z, floored):
			// 3.90 E 43.50 N is in x 8369 y 5989, 3.93 E 43.52 N in x 8370 y 5987
			c.data.addItem(Fixtures.track("boat", new double[][] { { 3.9, 43.5, 0 }, { 3.93, 43.52, 60 } }));
			// the tracks' points only: the two tiles of the two points
			menu(bar, "mapOsmTracks");
			waitFor(maps(c), 2);
			// the whole rectangle: the 4 other tiles
			menu(bar, "mapOsmTracksFull");
			waitFor(maps(c), 6);
		}
		finally
		{
			restorePref("osmSizePref", zoom);
		}
		HashSet tiles = new HashSet();
		// Columns 8369 to 8370 and rows 5987 to 5989: 2 x 3 = 6 tiles.
		for (int x = 8369; x <= 8370; x++)
			for (int y = 5987; y <= 5989; y++)
				tiles.add("/14/" + x + "/" + y + ".png");
		assertEquals(tiles, newRequests(before, "tile.openstreetmap.org"));
		// each tile placed by its west and east edges (x / 2^z * 360 - 180)
		for (Object o : maps(c))
		{
			MapOverlay m = (MapOverlay) o;
			int x = Integer.parseInt(m.url.getPath().split("/")[2]);
			// 16384 is 2 to the 14th, the tile count across at zoom 14.
			assertEquals(x / 16384.0 * 360 - 180, m.startPoint.longitude, 1e-9);
			assertEquals((x + 1) / 16384.0 * 360 - 180, m.endPoint.longitude, 1e-9);
			// Tiles are 256 pixels wide.
			assertEquals(256, m.image.getIconWidth());
		}
		menu(bar, "clearMaps");
		assertEquals(0, maps(c).size());

		menu(bar, "creativeCommons");
		Window cc = Fixtures.waitWindow(CreativeCommonsDialog.class);
		int icons = 0;
		for (Component k : ((JDialog) cc).getContentPane().getComponents())
			for (Component l : ((Container) k).getComponents())
				icons += l instanceof JLabel && ((JLabel) l).getIcon() != null && ((JLabel) l).getIcon().getIconWidth() > 0 ? 1 : 0;
		assertEquals(2, icons);
		Fixtures.click(cc, Messages.getString("okButton"));
		assertFalse(cc.isShowing());
	}

	@Test
	public void googleMenuFetchesStaticMapsOfTheChosenSpanAndType() throws Exception
	{
		MapTileController c = Fixtures.host();
		boolean admin = GpsarPro.admin;
		// Set only while the bar is built, so the bar includes the Google menu items.
		GpsarPro.admin = true;
		MainMenuBar bar = new MainMenuBar(c, null);
		GpsarPro.admin = admin;
		String[] prefs = { MainFrame.prefs.get("googleSizePref", null), MainFrame.prefs.get("googleTypePref", null) };
		String before = requested();
		try
		{
			menu(bar, "googleSize2");
			menu(bar, "googleTypeRoadmap");
			c.data.addItem(Fixtures.track("boat", new double[][] { { 4.1, 43.6, 0 }, { 4.13, 43.62, 60 } }));
			menu(bar, "mapTracks");
			// 0.01 degrees a map, centres 0.018 apart east and 0.0117 north: 2 x 2 maps
			waitFor(maps(c), 4);
		}
		finally
		{
			restorePref("googleSizePref", prefs[0]);
			restorePref("googleTypePref", prefs[1]);
		}
		HashSet wanted = new HashSet();
		for (String centre : new String[] { "43.605850,4.109000", "43.605850,4.127000", "43.617550,4.109000", "43.617550,4.127000" })
			wanted.add("/staticmap?center=" + centre + "&span=0.01,0.01&size=512x512&maptype=roadmap&key=MAPS_API_KEY");
		assertEquals(wanted, newRequests(before, "maps.google.com"));
		MapOverlay m = (MapOverlay) maps(c).get(0);
		assertEquals(512, m.image.getIconWidth());
		// The map's west edge is the centre minus 0.009, half the 0.018 spacing of the centres.
		assertEquals(4.109 - 0.009, m.startPoint.longitude, 1e-9);
		assertEquals(4.109 + 0.009, m.endPoint.longitude, 1e-9);
	}

	@Test
	public void clickToolsAddTheOsmTileAndTheStaticMapUnderTheCursor() throws Exception
	{
		open();
		addTrack(new double[][] { { 3.9, 43.5, 0 }, { 3.93, 43.52, 60 } });
		paint();
		String zoom = MainFrame.prefs.get("osmSizePref", null);
		String before = requested();
		int[] p = screen(new GeoPoint2(3.915, 43.51, 0d));
		try
		{
			menu(Fixtures.frame.getJMenuBar(), "osmSize5");
			menu(Fixtures.frame.getJMenuBar(), "addOsm");
			mouse(MouseEvent.MOUSE_MOVED, p[0], p[1]);
			mouse(MouseEvent.MOUSE_PRESSED, p[0], p[1]);
			mouse(MouseEvent.MOUSE_RELEASED, p[0], p[1]);
			waitFor(maps(host), 1);
		}
		finally
		{
			restorePref("osmSizePref", zoom);
		}
		// slippy-map tile of 3.915 E 43.51 N at zoom 15
		assertEquals(new HashSet(Arrays.asList("/15/16740/11976.png")), newRequests(before, "tile.openstreetmap.org"));
		// the Google menu's "addGoogle" (there with the admin flag only) selects mode 23
		SwingUtilities.invokeAndWait(() -> host.setSelectedTool(23));
		// The view must settle before the point is reprojected.
		paint(); // the view has moved to take in the tile
		p = screen(new GeoPoint2(3.915, 43.51, 0d));
		mouse(MouseEvent.MOUSE_MOVED, p[0], p[1]);
		mouse(MouseEvent.MOUSE_PRESSED, p[0], p[1]);
		mouse(MouseEvent.MOUSE_RELEASED, p[0], p[1]);
		waitFor(maps(host), 2);
		MapOverlay m = (MapOverlay) maps(host).get(1);
		assertTrue(m.url.toString(), m.url.toString().contains("&size=512x512&maptype=" + host.getGoogleMapType()));
		assertEquals(512, m.image.getIconWidth());
		assertEquals(3.915 - 0.9 * host.getGoogleScale(), m.startPoint.longitude, 1e-4);
		menu(Fixtures.frame.getJMenuBar(), "clearMaps");
		assertEquals(0, maps(host).size());
		// The map views are cleared together with the maps.
		assertEquals(0, panel.mapViews.size());
	}
}
