/*
 * Tests that drive the program's 2D map views inside a plain JFrame, by painting them, reading
 * their drawn strings and sending them mouse events. open builds or reuses a view from the shared
 * host and waits until it is laid out. load adds a generated track and waits for the view to stop
 * moving. The tests then choose a tool, send synthetic mouse events on the event thread and check
 * pixels, strings or model values. tearDown puts back the host state each test changes: the tool,
 * the colour option, the wind angle and the loaded tracks. open must run first, because every
 * helper reads panel and host.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.File;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 2D map views from the program's own providers (J15), the legend, the tool modes chosen on the
 * main window's toolbar (J18, J19, J20) driven by mouse events dispatched to the view, and the
 * inspectors (J38).
 */
public class MapViewTest
{
	/**
	 * Provider name, used both to look the provider up on the host and as the key in views.
	 */
	private static final String UTM = "2D - UTM Projection";
	/**
	 * Checked pixel by pixel in painted images; near compares only its RGB bits.
	 */
	private static final Color PURPLE = new Color(200, 0, 150);
	/**
	 * Frame of the current test. tearDown sets it back to null, so a second tearDown in the same
	 * test does nothing.
	 */
	private JFrame window;
	/**
	 * Shared program host. Every setting a test changes on it is saved in open and restored in
	 * tearDown, so later tests start from the same state.
	 */
	private MapTileController host;
	private RegattaPanel panel;
	/**
	 * Tracks this test added. tearDown removes each one from the data and from the replay.
	 */
	private ArrayList loaded = new ArrayList();
	/**
	 * Saved in open and written back in tearDown.
	 */
	private boolean colourBySpeed;
	private double wind;
	/**
	 * Static, so it outlives the per-test instances JUnit creates: it holds each view that was
	 * obtained, under its provider name.
	 */
	private static HashMap views = new HashMap();

	/**
	 * Gives each test a new directory, removed after the test; the overlay image of the moveMap
	 * test is written there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A view from the program's provider of that name, shown at 400 x 300. */
	private void open(String view) throws Exception
	{
		Fixtures.program();
		host = Fixtures.host;
		// Saves the settings tests overwrite, before any test changes them.
		colourBySpeed = host.launchColorScale;
		wind = host.data.rotation.angle; // each track added turns the wind to its bearing
		// invokeAndWait blocks until the lambda has run, so panel and window are set when open
		// goes on.
		SwingUtilities.invokeAndWait(() -> {
			// one view of each kind for the whole class: a view stays a listener of the host
			if (!views.containsKey(view))
				views.put(view, host.getProvider(view).obtain(0));
			// The raw HashMap returns Object, hence the cast.
			panel = (RegattaPanel) views.get(view);
			window = new JFrame();
			window.getContentPane().add(panel);
			// This sizes the frame, not the view, so tests read panel.getWidth and getHeight
			// instead of assuming 400 x 300.
			window.setSize(400, 300);
			window.setVisible(true);
		});
		// Polls at most 200 times 25 ms (5 s) until the view is shown with a width, and goes on
		// without failing if that never happens. image() needs a nonzero width, because
		// BufferedImage rejects a width of 0.
		for (int i = 0; i < 200 && !(panel.isShowing() && panel.getWidth() > 0); i++)
			Thread.sleep(25);
	}

	@After
	public void tearDown() throws Exception
	{
		// bothViews calls tearDown itself, and JUnit calls it again afterwards; when window is
		// null that second call skips all the restoring.
		if (window != null)
			SwingUtilities.invokeAndWait(() -> {
				// 0 is the tool aToolIsRefusedUntilATrackIsLoaded expects when none is taken.
				host.setSelectedTool(0);
				host.launchColorScale = colourBySpeed;
				host.data.rotation.setAngle(wind);
				// The host is shared, so a track left here would be drawn and fitted by the next
				// test's view.
				for (int i = 0; i < loaded.size(); i++)
				{
					host.data.removeItem((Track) loaded.get(i));
					host.data.removeFromReplay((Track) loaded.get(i));
				}
				// Cleared because bothViews keeps this instance across its loop, and the second
				// pass must not remove the first pass's tracks again.
				loaded.clear();
				window.dispose();
			});
		window = null;
	}

	/** A line of 21 points 5 m apart, added as the loaders add a track; waits for the view to settle. */
	private Track load(double lon, double bearing, Color colour) throws Exception
	{
		// The assertions read point i as lying 5 i metres along the line and as timed T0 + 1000 i
		// ms. For example, points 4 and 14 are 50 m apart, and point 13 is at T0 + 13000.
		Track t = Fixtures.track("boat", Fixtures.line(lon, 47.5, bearing, 5, 21));
		// The colour is set before the track is added.
		t.color = colour;
		SwingUtilities.invokeAndWait(() -> new ItemRemover(host.data).addTrack(t));
		// Recorded so tearDown can remove it.
		loaded.add(t);
		// Adding a track makes the view refit, so positions are only stable after the glide.
		settle();
		return t;
	}

	/** Waits until the camera and heading glides have stopped. */
	private void settle() throws InterruptedException
	{
		// Starts empty, so the first comparison never matches.
		String last = "";
		// last.equals(last = ...) evaluates the old string as the receiver and then stores the new
		// one. The loop ends once two readings 250 ms apart are equal, or after 40 tries (10 s).
		for (int i = 0; i < 40 && !last.equals(last = panel.viewport + " " + panel.getRotation() + " " + panel.scale); i++)
			Thread.sleep(250);
	}

	/** Clicks the button of that name (the main window's toolbar by default), on the event thread. */
	private static void tool(Container c, String name) throws Exception
	{
		// doClick presses and releases the button, firing its action listeners as a user click
		// would.
		AbstractButton b = (AbstractButton) Fixtures.find(c, AbstractButton.class, name);
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	private static void tool(String name) throws Exception
	{
		// Buttons are looked up on the main window unless a container is given.
		tool(Fixtures.frame, name);
	}

	private MouseEvent event(int id, int x, int y)
	{
		// Only MOUSE_MOVED has no modifiers. Press, release, drag and enter all carry the button-1
		// down mask.
		int mods = id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
		// Moved and dragged events report no button; every other id, MOUSE_ENTERED included,
		// reports button 1.
		int button = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1;
		// Click count is 1 and the event is not a popup trigger.
		return new MouseEvent(panel, id, System.currentTimeMillis(), mods, x, y, 1, false, button);
	}

	/** Dispatches a mouse event to the view on the event thread. */
	private void mouse(int id, int x, int y) throws Exception
	{
		// dispatchEvent runs the view's listeners right away. Because of invokeAndWait, the
		// handler has finished when mouse returns, though any glide it starts may still be
		// running.
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(event(id, x, y)));
	}

	private void click(int x, int y) throws Exception
	{
		// A move comes first so that tools which act on the hovered position see the cursor there
		// before the press.
		mouse(MouseEvent.MOUSE_MOVED, x, y);
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	/** Moves to the start, presses, drags in two steps to the end; no release. */
	private void drag(int x0, int y0, int x1, int y1) throws Exception
	{
		// The release is left out, so a test can check the view mid-gesture or send the release in
		// its own way.
		mouse(MouseEvent.MOUSE_MOVED, x0, y0);
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
	}

	/** Drags from the point by (dx, dy) and releases; true when the point is then under the mouse. */
	private boolean dragPoint(ProjectedPoint p, int dx, int dy) throws Exception
	{
		// Target screen position, computed before the view changes.
		int x = sx(p) + dx, y = sy(p) + dy;
		drag(sx(p), sy(p), x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
		// p is projected again after the release, so this holds only if the dragged object changed
		// that same point in place. For example, from (120, 80) by (40, 30) the point must end
		// within a pixel of (160, 110).
		return Math.abs(sx(p) - x) <= 1 && Math.abs(sy(p) - y) <= 1;
	}

	private int sx(ProjectedPoint p)
	{
		// Uses the view's current transform, so results change after a zoom, pan or turn.
		return panel.toScreenX(p.getX(), p.getY());
	}

	private int sy(ProjectedPoint p)
	{
		return panel.toScreenY(p.getX(), p.getY());
	}

	private TrackPainter painter(Track t)
	{
		// boatViews holds one painter per track, keyed by the track.
		return (TrackPainter) panel.boatViews.get(t);
	}

	private BufferedImage image() throws Exception
	{
		// TYPE_INT_RGB has no alpha. The call paints the whole component, child widgets included,
		// at its current size.
		BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> panel.paint(img.getGraphics()));
		return img;
	}

	/** Whether the colour is painted at the pixel or next to it. */
	private static boolean near(BufferedImage img, ProjectedPoint p, RegattaPanel v, Color c)
	{
		// Checks the 3 x 3 pixels around the point, cut at the image edges. A point at (0, 5), for
		// example, checks only columns 0 and 1.
		int x = v.toScreenX(p.getX(), p.getY()), y = v.toScreenY(p.getX(), p.getY());
		for (int i = Math.max(x - 1, 0); i <= Math.min(x + 1, img.getWidth() - 1); i++)
			for (int j = Math.max(y - 1, 0); j <= Math.min(y + 1, img.getHeight() - 1); j++)
				if ((img.getRGB(i, j) & 0xffffff) == (c.getRGB() & 0xffffff))
					return true;
		return false;
	}

	/** The strings the view draws in one paint. */
	private ArrayList texts() throws Exception
	{
		// Paints the view's content into a 400 x 300 image wrapped by Texts, and only String
		// drawString calls are recorded.
		Texts g = new Texts(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
		SwingUtilities.invokeAndWait(() -> panel.paintContent(g));
		return g.strings;
	}

	// ------------------------------------------------------------------ J15, legend

	@Test
	public void bothViewsPaintTheTrackInItsColourAndTheBoatAtTheClockTime() throws Exception
	{
		// This local array shadows the static views map inside this method.
		String[] views = { UTM, "2D - Naive Projection" };
		for (int k = 0; k < views.length; k++)
		{
			open(views[k]);
			host.launchColorScale = false; // launch option: the track in its own colour, not by speed
			TrackPainter p = painter(load(-4.5, 45, PURPLE));
			// the view fits the track exactly, the zoom slider at the nearest step (70 is 1.2 m a pixel)
			assertEquals(Math.max(panel.bounds.getWidth() / panel.getWidth(), panel.bounds.getHeight() / panel.getHeight()), panel.scale, 1e-9);
			JSlider zoom = (JSlider) Fixtures.find(panel, JSlider.class, null);
			// Slider value is 71 - log1.2(scale), within half a step. Scale 0.25 gives 71 + 7.60 =
			// 78.6, so 79.
			assertEquals(71 - Math.log(panel.scale) / Math.log(1.2), zoom.getValue(), 0.5);
			BufferedImage img = image();
			// points clear of the speed legend, which covers the track's first points at this fit
			for (int i = 5; i < 18; i += 4)
				assertTrue(views[k] + " point " + i, near(img, p.getPoint(i), panel, PURPLE));
			// 12.5 s after T0 lies between point 12 (12 s) and point 13 (13 s), so the marker must
			// sit halfway between them.
			host.data.replay.setTime(Fixtures.T0 + 12500);
			assertEquals((p.getPoint(12).getX() + p.getPoint(13).getX()) / 2, p.markerPoint.getX(), 1e-6);
			// each step of the zoom slider is a factor 1.2
			SwingUtilities.invokeAndWait(() -> zoom.setValue(70));
			assertEquals(1.2, panel.scale, 1e-9);
			// Closes this view before the next pass opens another.
			tearDown();
		}
	}

	/** The view's bounds grow by a track's bounds; those of a track without points add nothing. */
	@Test
	public void boundsWithoutPointsDoNotStretchTheViewToTheOrigin()
	{
		ZonedPoint p = new ZonedPoint(new GeoPoint2(-4.5, 47.5, 0));
		BoundingBox b = new BoundingBox();
		b.expandToPoint(p);
		b.expandToBox(new BoundingBox());
		// A one-point box around a projected point near 4.5 W must keep that point as its minimum;
		// taking the empty box as (0, 0) would pull minX down to 0.
		assertEquals(p.getX(), b.minX, 0);
		assertEquals(p.getY(), b.minY, 0);
	}

	@Test
	public void theLegendHidesATrackUnticked() throws Exception
	{
		open(UTM);
		host.launchColorScale = false;
		Track t = load(-4.5, 45, PURPLE);
		mouse(MouseEvent.MOUSE_ENTERED, 10, 10); // shows the hover buttons
		// The hover buttons are only there after the MOUSE_ENTERED above.
		Fixtures.click(panel, "Parameters");
		JFrame legend = (JFrame) Fixtures.waitWindow(LegendPanel.class);
		// after the seven captions: the name, then the "shown" box
		AbstractButton shown = (AbstractButton) legend.getContentPane().getComponent(8);
		SwingUtilities.invokeAndWait(() -> shown.doClick());
		// Hidden, not disposed, before the view is painted.
		legend.setVisible(false);
		// Point 7 is one of the points checked as clear of the legend in the first test.
		assertFalse(near(image(), painter(t).getPoint(7), panel, PURPLE));
	}

	// ------------------------------------------------------------------ J18 to J20

	@Test
	public void aToolIsRefusedUntilATrackIsLoaded() throws Exception
	{
		// the program's host keeps its extent once a track came, so this toolbar is on a new host
		Fixtures.program();
		// Created after Fixtures.program, on its own, with no track added.
		MapTileController empty = Fixtures.host();
		MapToolbar[] bar = new MapToolbar[1];
		SwingUtilities.invokeAndWait(() -> bar[0] = new MapToolbar(Fixtures.frame, empty, null));
		AbstractButton b = (AbstractButton) Fixtures.find(bar[0], AbstractButton.class, "measureDistance");
		// invokeLater, because the click opens a modal message, and invokeAndWait would not return
		// until that message closed.
		SwingUtilities.invokeLater(() -> b.doClick());
		assertEquals(Messages.getString("unpositionned"), Fixtures.nextMessage());
		// The refusal leaves the selected tool unchanged.
		assertEquals(0, empty.getSelectedTool());
	}

	@Test
	public void defaultModeZoomsInWhileHeldAndBackOnRelease() throws Exception
	{
		open(UTM);
		ProjectedPoint p = painter(load(-4.5, 30, Color.RED)).getPoint(15);
		tool("defaultModeButton");
		int x = sx(p), y = sy(p);
		// Saved before the press, to check both the zoom-in and the exact return.
		double scale = panel.scale;
		mouse(MouseEvent.MOUSE_MOVED, x, y);
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		// Leaves time for the zoom glide to finish.
		Thread.sleep(1500);
		// Holding the button zooms in 7 times, to within 0.1 % of the old scale.
		assertEquals(scale / 7, panel.scale, scale / 1000);
		// the point was within a pixel of the press, so within 7 of it at 7x
		assertEquals(x, sx(p), 7);
		assertEquals(y, sy(p), 7);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
		Thread.sleep(1500);
		// After the release, the scale must be back exactly, not just close.
		assertEquals(scale, panel.scale, 0);
	}

	@Test
	public void centerOnClickMovesTheViewToThePointClicked() throws Exception
	{
		open(UTM);
		ProjectedPoint p = painter(load(-4.5, 80, Color.RED)).getPoint(17);
		tool("centerOnClick");
		// The point starts more than 50 px from the centre, so a click that did nothing would fail
		// the check below.
		assertTrue(Math.hypot(sx(p) - panel.getWidth() / 2, sy(p) - panel.getHeight() / 2) > 50);
		click(sx(p), sy(p));
		// Centring glides, so positions are read once the view has settled.
		settle();
		assertEquals(panel.getWidth() / 2, sx(p), 2);
		assertEquals(panel.getHeight() / 2, sy(p), 2);
	}

	@Test
	public void landscapeDragsTheMapWithTheMouse() throws Exception
	{
		open(UTM);
		ProjectedPoint p = painter(load(-4.5, 30, Color.RED)).getPoint(5);
		tool("landscapeButton");
		// The pan must carry the map point along with the cursor.
		assertTrue(dragPoint(p, 40, 30));
	}

	@Test
	public void showDataShowsThePointAndAPressMovesTheClockToIt() throws Exception
	{
		open(UTM);
		Track t = load(-4.5, 30, Color.RED);
		TrackPainter p = painter(t);
		tool("showDataButton");
		mouse(MouseEvent.MOUSE_MOVED, sx(p.getPoint(10)), sy(p.getPoint(10)));
		// The show data tool draws the track's name for the hovered point, so the test checks for
		// that string.
		assertTrue(texts().toString(), texts().contains(Messages.getString("name") + " : " + t.name));
		mouse(MouseEvent.MOUSE_PRESSED, sx(p.getPoint(10)), sy(p.getPoint(10)));
		// The press sets the clock to point 10's time, and the marker lands on that point.
		assertEquals(p.getPoint(10).getX(), p.markerPoint.getX(), 1e-6);
	}

	@Test
	public void moveMapMovesTheImageAndMoveMapMarksTheMarkOverIt() throws Exception
	{
		open(UTM);
		Track t = load(-4.5, 30, Color.RED);
		File png = folder.newFile("map.png");
		// An all-black 100 x 100 PNG is enough, because only positions are checked.
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		String[] tools = { "moveMapButton", "moveMapMarksButton" };
		for (int k = 0; k < 2; k++)
		{
			// Image pixels (10, 10) and (90, 90) are tied to track points 5 and 15. A new overlay
			// is made each pass, so the second tool starts from the same state.
			MapOverlay map = new MapOverlay(png.toURI().toURL(), 10, 10, 90, 90, new GeoPoint2(t.getPoint(5)),
					new GeoPoint2(t.getPoint(15)), 128);
			SwingUtilities.invokeAndWait(() -> host.data.addItem(map));
			tool(tools[k]);
			// The overlay just added is taken to be the last renderer in mapViews. Its pivot point
			// is dragged by (20, 10).
			boolean followed = dragPoint(((RouteRenderer) panel.mapViews.get(panel.mapViews.size() - 1)).pivotPoint, 20, 10);
			// Removed before the assertions, so a failure does not leave the overlay on the shared
			// host.
			host.data.removeItem(map);
			assertTrue(tools[k], followed && map.startPoint.longitude != t.getPoint(5).longitude);
			// the image moves with the mark, or stays while the mark moves over it
			assertEquals(tools[k], k == 0, map.startX == 10 && map.startY == 10);
		}
	}

	@Test
	public void measureDistanceShowsTheMetresBetweenTwoPoints() throws Exception
	{
		open(UTM);
		TrackPainter p = painter(load(-4.5, 30, Color.RED));
		tool("measureDistance");
		// points 4 and 14 are 50 m apart
		drag(sx(p.getPoint(4)), sy(p.getPoint(4)), sx(p.getPoint(14)), sy(p.getPoint(14)));
		// Checked while the button is still held, before the release that ends the gesture.
		assertTrue(texts().toString(), texts().contains("50 m"));
		mouse(MouseEvent.MOUSE_RELEASED, sx(p.getPoint(14)), sy(p.getPoint(14)));
	}

	@Test
	public void measureAngleShowsTheAngleBetweenTwoArms() throws Exception
	{
		open(UTM);
		load(-4.5, 30, Color.RED);
		tool("measureAngle");
		// Pixel positions are chosen directly, not taken from the track.
		int x = 200, y = 150;
		// The first arm points right, 100 px long.
		drag(x, y, x + 100, y);
		mouse(MouseEvent.MOUSE_RELEASED, x + 100, y);
		// A click 80 px straight above the vertex makes a right angle with the first arm.
		click(x, y - 80);
		assertTrue(texts().toString(), texts().contains("90\u00b0"));
		// a new measurement, whose press that fixes the second arm slips 40 pixels before its release
		drag(x, y, x + 100, y);
		mouse(MouseEvent.MOUSE_RELEASED, x + 100, y);
		// If the release point were used, the arms would be (100, 0) and (40, -80), about 63
		// degrees apart. Seeing 90 shows the press point is kept.
		drag(x, y - 80, x + 40, y - 80);
		mouse(MouseEvent.MOUSE_RELEASED, x + 40, y - 80);
		assertTrue(texts().toString(), texts().contains("90\u00b0"));
	}

	@Test
	public void bearingShowsTheBearingAndDistanceFromOneBoatToAnother() throws Exception
	{
		// the naive view keeps north up (UTM's grid north turns with the zone the view locked first)
		open("2D - Naive Projection");
		// B starts 100 m north of A
		Track a = load(-4.5, 45, Color.RED);
		// 100 / 111317.09969219835 turns 100 m into degrees of latitude.
		Track b = Fixtures.track("B", Fixtures.line(-4.5, 47.5 + 100 / 111317.09969219835, 45, 5, 21));
		SwingUtilities.invokeAndWait(() -> new ItemRemover(host.data).addTrack(b));
		loaded.add(b);
		// At T0 both markers are on the first point of each track, 100 m apart on a north-south
		// line.
		host.data.replay.setTime(Fixtures.T0);
		settle();
		tool("bearing");
		ProjectedPoint pa = painter(a).markerPoint, pb = painter(b).markerPoint;
		click(sx(pa), sy(pa));
		click(sx(pb), sy(pb));
		// B is due north of A, so the bearing is 0 degrees.
		assertTrue(texts().toString(), texts().contains("0\u00b0 100 m"));
	}

	@Test
	public void moveTrackPointMovesTheHoveredPoint() throws Exception
	{
		open(UTM);
		Track t = load(-4.5, 80, Color.RED);
		TrackPainter p = painter(t);
		tool("moveTRKPTButton");
		// Saved to show that the point really moved.
		double lat = t.getPoint(10).latitude, lon = t.getPoint(10).longitude;
		int x9 = sx(p.getPoint(9));
		assertTrue(dragPoint(p.getPoint(10), 30, -40));
		assertTrue(t.getPoint(10).latitude != lat && t.getPoint(10).longitude != lon);
		// The neighbouring point keeps its exact screen x, so only the dragged point moved and the
		// view did not pan.
		assertEquals(x9, sx(p.getPoint(9)));
	}

	@Test
	public void moveWaypointDragsTheWaypoint() throws Exception
	{
		open(UTM);
		load(-4.5, 30, Color.RED);
		Waypoint w = new Waypoint(-4.4999, 47.5002, 0, "W");
		SwingUtilities.invokeAndWait(() -> host.data.addItem(w));
		tool("moveWPButton");
		// The new waypoint's dragger is taken to be the last entry of waypointViews.
		boolean followed = dragPoint(((PointDragger) panel.waypointViews.get(panel.waypointViews.size() - 1)).point, 30, -20);
		// Removed before asserting, so the shared host stays clean even on failure.
		host.data.removeItem(w);
		assertTrue(followed && w.longitude != -4.4999 && w.latitude != 47.5002);
	}

	@Test
	public void createWaypointAddsOneAtTheCursor() throws Exception
	{
		open(UTM);
		Track t = load(-4.5, 30, Color.RED);
		ProjectedPoint p = painter(t).getPoint(3);
		tool("createWPButton");
		ItemList wps = host.data.getSeries("waypoint");
		// The count before the press, so the new waypoint is at index n.
		int n = wps.items.size();
		mouse(MouseEvent.MOUSE_MOVED, sx(p), sy(p));
		// invokeLater, because the press opens a modal name prompt.
		SwingUtilities.invokeLater(() -> panel.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, sx(p), sy(p))));
		// it asks for a name; closing the box keeps the one given
		assertEquals(Messages.getString("newName"), Fixtures.nextMessage());
		Waypoint w = (Waypoint) wps.items.get(n);
		host.data.removeItem(w);
		// The waypoint must land on point 3 to within 1e-5 degrees of longitude and latitude.
		assertEquals(t.getPoint(3).longitude, w.longitude, 1e-5);
		assertEquals(t.getPoint(3).latitude, w.latitude, 1e-5);
	}

	@Test
	public void selectZoneErasesThePointsInsideOnYes() throws Exception
	{
		open(UTM);
		Track t = load(-4.5, 45, Color.RED);
		TrackPainter p = painter(t);
		tool("selectZone");
		// corners half way between points 7 and 8 and between 12 and 13: points 8 to 12 are inside
		drag((sx(p.getPoint(7)) + sx(p.getPoint(8))) / 2, (sy(p.getPoint(7)) + sy(p.getPoint(8))) / 2,
				(sx(p.getPoint(12)) + sx(p.getPoint(13))) / 2, (sy(p.getPoint(12)) + sy(p.getPoint(13))) / 2);
		// the release asks whether to erase them, in a modal box
		boolean[] done = new boolean[1];
		// done is set only when the release handler returns, which is after the modal box has
		// closed.
		SwingUtilities.invokeLater(() -> {
			// The release is sent at (10, 10), away from the drag's end, and the erased points
			// must still be 8 to 12.
			panel.dispatchEvent(event(MouseEvent.MOUSE_RELEASED, 10, 10));
			done[0] = true;
		});
		Fixtures.click(Fixtures.waitWindow(JDialog.class), UIManager.getString("OptionPane.yesButtonText"));
		// Waits up to 5 s for the release handler to finish.
		for (int i = 0; i < 100 && !done[0]; i++)
			Thread.sleep(50);
		// 21 points minus the 5 erased.
		assertEquals(16, t.getPointCount());
		assertEquals(Fixtures.T0 + 7000, t.getPoint(7).time.getTime());
		// Index 8 is now the old point 13, so the erase closed the gap with no point re-timed.
		assertEquals(Fixtures.T0 + 13000, t.getPoint(8).time.getTime());
	}

	// ------------------------------------------------------------------ J38

	@Test
	public void latLongAndXYInspectorsFollowTheCursor() throws Exception
	{
		open(UTM);
		Track t = load(-4.5, 45, Color.RED);
		// Both menu items are clicked by component name to open the inspectors.
		menu(Fixtures.frame.getJMenuBar(), "latLong");
		menu(Fixtures.frame.getJMenuBar(), "xY");
		Window latLong = Fixtures.waitWindow(CoordinateLabels.class);
		Window xy = Fixtures.waitWindow(XYAxisLabels.class);
		ProjectedPoint p = painter(t).getPoint(5);
		mouse(MouseEvent.MOUSE_MOVED, sx(p), sy(p));
		// The windows are hidden after the move, and their labels are still read.
		latLong.setVisible(false);
		xy.setVisible(false);
		assertEquals(t.getPoint(5).longitude, value(latLong, 0), 1e-5);
		assertEquals(t.getPoint(5).latitude, value(latLong, 1), 1e-5);
		// The mouse sits on a whole pixel, so X and Y may be off by up to two pixels' worth of
		// metres.
		assertEquals(p.getX(), value(xy, 0), panel.scale * 2);
		assertEquals(p.getY(), value(xy, 1), panel.scale * 2);
	}

	/** The number after the caption in that row of the inspector. */
	private static double value(Window w, int row)
	{
		// Rows are the content pane's components in order: 0 for the first value, 1 for the
		// second.
		String s = ((JLabel) ((JFrame) w).getContentPane().getComponent(row)).getText();
		// Parses what follows the first colon. "X : 512034.5" gives 512034.5; with no colon, the
		// whole text is parsed.
		return Double.parseDouble(s.substring(s.indexOf(':') + 1).trim());
	}

	/** Clicks, on the event thread, the menu item of that name. */
	private static void menu(MenuElement m, String name) throws Exception
	{
		// Walks the menu tree depth first. It clicks every item with that component name, and does
		// not search inside an item that matched.
		MenuElement[] sub = m.getSubElements();
		for (int i = 0; i < sub.length; i++)
		{
			// A JMenu is also a JMenuItem, so menus are matched by name as well; when a menu does
			// not match, the search goes into its children.
			JMenuItem item = sub[i] instanceof JMenuItem ? (JMenuItem) sub[i] : null;
			if (item != null && name.equals(item.getName()))
				SwingUtilities.invokeAndWait(() -> item.doClick());
			else
				menu(sub[i], name);
		}
	}

	/** A Graphics2D that draws through another one and keeps the strings drawn. */
	private static final class Texts extends Graphics2D
	{
		/**
		 * Every drawing and state call is passed on to this delegate.
		 */
		final Graphics2D g;
		/**
		 * The strings drawn through this instance, in order.
		 */
		final ArrayList strings = new ArrayList();

		Texts(Graphics2D g)
		{
			this.g = g;
		}

		/**
		 * Only the two String overloads record what they draw.
		 */
		public void drawString(String s, int x, int y) { strings.add(s); g.drawString(s, x, y); }
		public void drawString(String s, float x, float y) { strings.add(s); g.drawString(s, x, y); }
		/**
		 * Attributed text is drawn but not recorded.
		 */
		public void drawString(AttributedCharacterIterator s, int x, int y) { g.drawString(s, x, y); }
		public void drawString(AttributedCharacterIterator s, float x, float y) { g.drawString(s, x, y); }
		/**
		 * A copy made by create records its strings in its own list, not in this one's.
		 */
		public Graphics create() { return new Texts((Graphics2D) g.create()); }
		public void draw(Shape s) { g.draw(s); }
		public void fill(Shape s) { g.fill(s); }
		public boolean hit(Rectangle r, Shape s, boolean o) { return g.hit(r, s, o); }
		public boolean drawImage(Image i, AffineTransform t, ImageObserver o) { return g.drawImage(i, t, o); }
		public void drawImage(BufferedImage i, BufferedImageOp op, int x, int y) { g.drawImage(i, op, x, y); }
		public void drawRenderedImage(RenderedImage i, AffineTransform t) { g.drawRenderedImage(i, t); }
		public void drawRenderableImage(RenderableImage i, AffineTransform t) { g.drawRenderableImage(i, t); }
		public void drawGlyphVector(GlyphVector v, float x, float y) { g.drawGlyphVector(v, x, y); }
		public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
		public void setComposite(Composite c) { g.setComposite(c); }
		public void setPaint(Paint p) { g.setPaint(p); }
		public void setStroke(Stroke s) { g.setStroke(s); }
		public void setRenderingHint(RenderingHints.Key k, Object v) { g.setRenderingHint(k, v); }
		public Object getRenderingHint(RenderingHints.Key k) { return g.getRenderingHint(k); }
		public void setRenderingHints(Map h) { g.setRenderingHints(h); }
		public void addRenderingHints(Map h) { g.addRenderingHints(h); }
		public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
		public void translate(int x, int y) { g.translate(x, y); }
		public void translate(double x, double y) { g.translate(x, y); }
		public void rotate(double t) { g.rotate(t); }
		public void rotate(double t, double x, double y) { g.rotate(t, x, y); }
		public void scale(double x, double y) { g.scale(x, y); }
		public void shear(double x, double y) { g.shear(x, y); }
		public void transform(AffineTransform t) { g.transform(t); }
		public void setTransform(AffineTransform t) { g.setTransform(t); }
		public AffineTransform getTransform() { return g.getTransform(); }
		public Paint getPaint() { return g.getPaint(); }
		public Composite getComposite() { return g.getComposite(); }
		public void setBackground(Color c) { g.setBackground(c); }
		public Color getBackground() { return g.getBackground(); }
		public Stroke getStroke() { return g.getStroke(); }
		public void clip(Shape s) { g.clip(s); }
		public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
		public Color getColor() { return g.getColor(); }
		public void setColor(Color c) { g.setColor(c); }
		public void setPaintMode() { g.setPaintMode(); }
		public void setXORMode(Color c) { g.setXORMode(c); }
		public Font getFont() { return g.getFont(); }
		public void setFont(Font f) { g.setFont(f); }
		public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
		public Rectangle getClipBounds() { return g.getClipBounds(); }
		public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
		public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
		public Shape getClip() { return g.getClip(); }
		public void setClip(Shape s) { g.setClip(s); }
		public void copyArea(int x, int y, int w, int h, int dx, int dy) { g.copyArea(x, y, w, h, dx, dy); }
		public void drawLine(int a, int b, int c, int d) { g.drawLine(a, b, c, d); }
		public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
		public void clearRect(int x, int y, int w, int h) { g.clearRect(x, y, w, h); }
		public void drawRoundRect(int x, int y, int w, int h, int a, int b) { g.drawRoundRect(x, y, w, h, a, b); }
		public void fillRoundRect(int x, int y, int w, int h, int a, int b) { g.fillRoundRect(x, y, w, h, a, b); }
		public void drawOval(int x, int y, int w, int h) { g.drawOval(x, y, w, h); }
		public void fillOval(int x, int y, int w, int h) { g.fillOval(x, y, w, h); }
		public void drawArc(int x, int y, int w, int h, int a, int b) { g.drawArc(x, y, w, h, a, b); }
		public void fillArc(int x, int y, int w, int h, int a, int b) { g.fillArc(x, y, w, h, a, b); }
		public void drawPolyline(int[] x, int[] y, int n) { g.drawPolyline(x, y, n); }
		public void drawPolygon(int[] x, int[] y, int n) { g.drawPolygon(x, y, n); }
		public void fillPolygon(int[] x, int[] y, int n) { g.fillPolygon(x, y, n); }
		public boolean drawImage(Image i, int x, int y, ImageObserver o) { return g.drawImage(i, x, y, o); }
		public boolean drawImage(Image i, int x, int y, int w, int h, ImageObserver o) { return g.drawImage(i, x, y, w, h, o); }
		public boolean drawImage(Image i, int x, int y, Color c, ImageObserver o) { return g.drawImage(i, x, y, c, o); }
		public boolean drawImage(Image i, int x, int y, int w, int h, Color c, ImageObserver o) { return g.drawImage(i, x, y, w, h, c, o); }
		public boolean drawImage(Image i, int a, int b, int c, int d, int e, int f, int h, int k, ImageObserver o) { return g.drawImage(i, a, b, c, d, e, f, h, k, o); }
		public boolean drawImage(Image i, int a, int b, int c, int d, int e, int f, int h, int k, Color col, ImageObserver o) { return g.drawImage(i, a, b, c, d, e, f, h, k, col, o); }
		/**
		 * Disposing the wrapper disposes the delegate.
		 */
		public void dispose() { g.dispose(); }
	}
}
