package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J16: every view the main window registers, shown in a slot of the window through the "Change
 * View" menu with a loaded track, paints the track; the graphs read their values from the track and
 * follow the clock.
 */
public class GraphViewsTest
{
	private static final int SLOT = 0;
	private static MapTileController host;
	private static RaceData data;
	private static PlaybackClock clock;
	private static Track track;
	private static String before;
	private static double rotation;

	@BeforeClass
	public static void loadTrack() throws Exception
	{
		Fixtures.program();
		host = Fixtures.host;
		data = host.data;
		clock = data.replay;
		// The view the slot held is saved and shown again after the class.
		before = MainFrame.prefs.get("window" + SLOT, Fixtures.frame.viewNames[SLOT]);
		rotation = data.rotation.angle;
		// one minute north-east at 5 m/s, then 15 s south-east at 2 m/s; at this latitude the
		// heading of a segment is its screen direction
		double[][] ne = Fixtures.line(-4.5, 48.19, 45, 5, 61);
		// The second leg starts at ne[60], so se[0] repeats that point and is skipped below.
		double[][] se = Fixtures.line(ne[60][0], ne[60][1], 135, 2, 16);
		double[][] all = new double[76][];
		for (int i = 0; i < 76; i++)
			all[i] = i <= 60 ? ne[i] : new double[] { se[i - 60][0], se[i - 60][1], i };
		track = Fixtures.track("graphs", all);
		for (int i = 0; i < track.getPointCount(); i++)
		{
			TrackPoint p = track.getPoint(i);
			// Cycling values give the graphs curves that are not flat.
			p.elevation = i % 7;
			p.hdop = 1 + i % 3;
			p.sdop = i % 5;
			p.dopplerSpeed = 4 + i % 2;
			p.satellites = 5 + i % 4;
			p.vsdop = 0.5 + i % 3 * 0.1;
		}
		track.recalculate();
		// not the red of the graph titles
		track.color = new Color(20, 90, 200);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Added on the event thread, as the views listen to the race data.
				data.addItem(track);
			}
		});
	}

	@AfterClass
	public static void unloadTrack() throws Exception
	{
		show(before);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				data.removeItem(track);
				data.rotation.setAngle(rotation);
			}
		});
	}

	@Test
	public void everyRegisteredViewPaintsTheTrack() throws Exception
	{
		Set names = host.providersByName.keySet();
		// Every registered name is shown and checked below, so a new view must also pass the paint
		// check.
		assertEquals(18, names.size());
		String[] expected = { "Polar Plot", "Polar Plot (max)", "Weathervane", "Satellitegraph", "TurnGraph",
				"VSdop-graph", "Acceleration Arrow", "Upwind Speed Graph", "Speedgraph" };
		for (int i = 0; i < expected.length; i++)
			assertTrue(expected[i], names.contains(expected[i]));
		Set views = new HashSet();
		for (Iterator it = names.iterator(); it.hasNext();)
		{
			String name = (String) it.next();
			FpsPanel view = show(name);
			// Each name must give a distinct panel.
			assertTrue(name, views.add(view));
			BufferedImage img = paint(view);
			// the maps (other jobs) follow their own camera, the weathervane shows the wind
			if (!(view instanceof RegattaPanel) && !name.equals("Weathervane"))
				assertTrue(name + " draws the track", ofColour(img, track.color).size() > 10);
		}
	}

	@Test
	public void speedGraphAxisReachesMaximumSpeed() throws Exception
	{
		CurveChart graph = (CurveChart) show("Speedgraph");
		// The fastest leg runs at 5 m/s and the slowest at 2 m/s, converted by the host's speed
		// unit.
		double max = 5 * host.speedUnitFactor;
		assertEquals(max, graph.maxValue, 0.05);
		assertEquals(2 * host.speedUnitFactor, graph.minValue, 0.05);
		// the top of the curve is at the top of the axis, 8 px under the edge
		BufferedImage img = paint(graph);
		int top = img.getHeight();
		ArrayList pts = ofColour(img, track.color);
		for (int i = 0; i < pts.size(); i++)
			top = Math.min(top, ((int[]) pts.get(i))[1]);
		// The curve's highest pixel must lie within 1.5 px of the maximum's pixel.
		assertEquals(graph.valueToPixel(max), top, 1.5);
	}

	@Test
	public void parametersWindowHidesTheTrack() throws Exception
	{
		final FpsPanel graph = show("Speedgraph");
		// the buttons of a view show while the mouse is over it
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_ENTERED, 0, 0, 10, 10, 0, false));
			}
		});
		click((AbstractButton) Fixtures.find(graph, ParametersButton.class, null));
		final JFrame window = (JFrame) Fixtures.waitWindow(TrajectoryFrame.class);
		final JTable table = (JTable) Fixtures.find(window.getContentPane(), JTable.class, null);
		final int row = data.getSeries("track").items.indexOf(track);
		// The table rows follow the order of the track series.
		assertEquals(track.name, table.getValueAt(row, 0));
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Column 2 switches the track's display; with it off, not one pixel of the track's
				// colour may remain.
				table.setValueAt(Boolean.FALSE, row, 2);
			}
		});
		assertEquals(0, ofColour(paint(graph), track.color).size());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				table.setValueAt(Boolean.TRUE, row, 2);
				window.setVisible(false);
				// The window is closed and the mouse moved away, so the view is left as the other
				// tests expect.
				graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_EXITED, 0, 0, -1, -1, 0, false));
			}
		});
		assertTrue(ofColour(paint(graph), track.color).size() > 10);
	}

	@Test
	public void focusViewGraphFromAPoolWithoutMenu() throws Exception
	{
		final boolean focused = MainFrame.prefs.getBoolean("focusedEnabled", false);
		final FpsPanel[] p = new FpsPanel[2];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// built while focus view is the stored choice, then recycled and taken again
				MainFrame.prefs.putBoolean("focusedEnabled", true);
				PainterPool pool = new PainterPool(new SpeedgraphFactory(data, clock, host), null);
				p[0] = pool.obtain(1);
				// The stored choice is restored before the panel is taken again, so the second
				// obtain must keep the panel as it was built.
				MainFrame.prefs.putBoolean("focusedEnabled", focused);
				p[0].register();
				p[1] = pool.obtain(1);
			}
		});
		assertEquals(p[0], p[1]);
		// The recycled panel still holds its zoom slider.
		assertTrue("zoom slider shown", ((CurveChart) p[0]).zoomSlider.getParent() == p[0]);
	}

	@Test
	public void polarPlotPointsToTheMainHeading() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Rotation 0 keeps north at the top of the image.
				data.rotation.setAngle(0);
			}
		});
		FpsPanel plot = show("Polar Plot");
		clock.goToStart();
		BufferedImage img = paint(plot);
		// the farthest point of the curve from the centre is north-east, i.e. up and to the right
		ArrayList pts = ofColour(img, track.color);
		double cx = img.getWidth() / 2, cy = img.getHeight() / 2, far = 0, angle = 0;
		for (int i = 0; i < pts.size(); i++)
		{
			int[] p = (int[]) pts.get(i);
			double r = Math.hypot(p[0] - cx, p[1] - cy);
			if (r > far)
			{
				far = r;
				// Image y grows downward, so cy - y makes the angle counter-clockwise from east;
				// 45 is north-east.
				angle = Math.toDegrees(Math.atan2(cy - p[1], p[0] - cx));
			}
		}
		assertEquals(45, angle, 15);
	}

	@Test
	public void graphCursorFollowsTheClock() throws Exception
	{
		FpsPanel graph = show("Speedgraph");
		// The cursor's column must follow the clock position: 0.25 gives a quarter of the width,
		// within 3 px.
		clock.setPosition(0.25);
		int quarter = greenColumn(paint(graph));
		assertEquals(graph.getWidth() / 4, quarter, 3);
		clock.setPosition(0.75);
		assertEquals(graph.getWidth() * 3 / 4, greenColumn(paint(graph)), 3);
	}

	@Test
	public void windAnimationIsNotRestartedByItsSteps() throws Exception
	{
		show("Weathervane");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// A change of rotation starts the wind animation.
				data.rotation.setAngle(data.rotation.angle + 1);
			}
		});
		Thread.sleep(100);
		Set first = animations();
		assertTrue(first.size() > 0);
		Thread.sleep(300);
		// Threads found later must all be ones already running, so the animation's own steps start
		// no new thread.
		assertTrue(first.containsAll(animations()));
	}

	private static Set animations()
	{
		Set s = new HashSet();
		for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();)
		{
			Object t = it.next();
			if (t instanceof AnimationThread)
				s.add(t);
		}
		return s;
	}

	/** Chooses the view in the slot's "Change View" menu and returns the view the slot shows. */
	private static FpsPanel show(final String name) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				PopupButton b = (PopupButton) Fixtures.find(host.windowSlots.getView(SLOT), PopupButton.class, null);
				((JMenuItem) Fixtures.find(b.menu, JMenuItem.class, name)).doClick();
				Fixtures.frame.validate();
			}
		});
		return host.windowSlots.getView(SLOT);
	}

	private static BufferedImage paint(final FpsPanel view) throws Exception
	{
		// The view must already be laid out, as BufferedImage rejects a width or height of 0.
		final BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Graphics2D g = img.createGraphics();
				view.paint(g);
				g.dispose();
			}
		});
		return img;
	}

	/** Pixels {x, y} of the colour, drawn opaque or half transparent over the light background. */
	private static ArrayList ofColour(BufferedImage img, Color c)
	{
		ArrayList pts = new ArrayList();
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
			{
				Color p = new Color(img.getRGB(x, y));
				// a is 0.5 and then 1.0 over a background of 250. The track colour (20, 90, 200)
				// at half opacity is (135, 170, 225); each channel may differ by up to 3.
				for (double a = 0.5; a <= 1; a += 0.5)
					if (Math.abs(p.getRed() - (a * c.getRed() + (1 - a) * 250)) < 4
							&& Math.abs(p.getGreen() - (a * c.getGreen() + (1 - a) * 250)) < 4
							&& Math.abs(p.getBlue() - (a * c.getBlue() + (1 - a) * 250)) < 4)
						pts.add(new int[] { x, y });
			}
		return pts;
	}

	/** The column holding the most pure green pixels (a graph's time cursor). */
	private static int greenColumn(BufferedImage img)
	{
		// -1 when no column holds pure green.
		int best = -1, most = 0;
		for (int x = 0; x < img.getWidth(); x++)
		{
			int n = 0;
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xffffff) == 0x00ff00)
					n++;
			if (n > most)
			{
				most = n;
				best = x;
			}
		}
		return best;
	}

	private static void click(final AbstractButton b) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				b.doClick();
			}
		});
	}

}
