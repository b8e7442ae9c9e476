/*
 * Drives the program from the outside. One main window is started through GpsarPro.main() and
 * shared by most tests, which click its menus, buttons and view slots and then check the models
 * and views behind them. A test that changes a stored preference, system property or static
 * setting saves it first and puts it back in a finally block, because later tests reuse the same
 * window. Clicks that open the registration or proxy dialog are queued with invokeLater, so the
 * test thread stays free to wait for the dialog and fill it in. Other clicks use invokeAndWait, so
 * their effects are in place once the click returns. The helpers at the end search component trees
 * depth-first and poll every 50 ms up to a fixed bound before asserting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.beldetec.core.gui.GUIApplet;
import com.beldetec.core.main.GpsarPro;

/**
 * The program's start through its start class, the main window's menus and settings, registration, the
 * about dialog, the panel layout and the applet start.
 */
public class StartTest
{
	/**
	 * JUnit gives each test a fresh folder here and deletes it afterwards, so the written .gpx
	 * files and the applet site never outlive their test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by every test that calls start(): it is created on the first call and disposed only
	 * in close(), so the window's state carries over from one test to the next.
	 */
	private static MainFrame started;

	/** The main window started once through GpsarPro.main(), past the trial reminder with "Later". */
	private static synchronized MainFrame start() throws Exception
	{
		// The method is synchronized and checks for null first, so GpsarPro.main() runs at most
		// once per test class.
		if (started == null)
		{
			GpsarPro.main(new String[0]);
			Window reminder = Fixtures.waitWindow(TrialReminderDialog.class);
			// The reminder is owned by the main frame, which is how the test reaches the window
			// that main() built.
			started = (MainFrame) reminder.getOwner();
			Fixtures.click(reminder, Messages.getString("laterButton"));
			// Polls for up to 600 × 50 ms = 30 s until the frame shows once the reminder is
			// dismissed.
			waitShowing(started);
		}
		return started;
	}

	/** The started window is closed (not through its close box, which would end the JVM). */
	@AfterClass
	public static void close() throws Exception
	{
		// Skipped when no test called start(). The dispose call runs on the event thread.
		if (started != null)
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					started.dispose();
				}
			});
	}

	@Test
	public void startOpensGpxThroughFileMenuIntoTheViews() throws Exception
	{
		MainFrame f = start();
		// Checks all five layout slots right after start, before any file is loaded.
		for (int i = 0; i < 5; i++)
			assertFalse(find(f, ViewLayoutPanel.class).getView(i) instanceof SimpleViewPanel);
		assertTrue(find(f, MapToolbar.class).isShowing());
		assertTrue(find(f, PlayerControlPanel.class).isShowing());
		// A 20-point track with one point per second, named so the loop below can pick it out from
		// tracks that other tests added.
		File gpx = write(tmp.newFile("run.gpx"), gpx("fileTrack", 20));

		click(menuItem(f.getJMenuBar(), "open"));
		final JFileChooser fc = find(waitWindowWith(JFileChooser.class), JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Selecting the file and approving on the event thread closes the chooser as if
				// Open had been pressed.
				fc.setSelectedFiles(new File[] { gpx });
				fc.approveSelection();
			}
		});
		RegattaPanel map = view(f, RegattaPanel.class);
		Track t = null;
		// Polls for up to 200 × 50 ms = 10 s until the loaded track is both in the "track" series
		// and has a boat view on the map. The later of any tracks with this name wins.
		for (int i = 0; i < 200 && (t == null || !map.boatViews.containsKey(t)); i++, Thread.sleep(50))
			for (Object o : f.data.getSeries("track").items)
				if ("fileTrack".equals(((Track) o).name))
					t = (Track) o;
		assertTrue("track on the map", map.boatViews.containsKey(t));
		assertEquals(20, t.getPointCount());
		SpeedGraph graph = view(f, SpeedGraph.class);
		// The graph's maximum is in display units, so the track's maximum speed is scaled by the
		// host's factor. The 1e-9 slack absorbs rounding, and the speed must be positive for the
		// check to mean anything.
		assertTrue(graph.maxValue >= t.maxSpeed * graph.host.speedUnitFactor - 1e-9 && t.maxSpeed > 0);
	}

	@Test
	public void settingsMenuReachesDisplays() throws Exception
	{
		MainFrame f = start();
		f.data.addItem(Fixtures.track("unitTrack", Fixtures.line(3.9, 43.5, 90, 4, 20)));
		SpeedGraph graph = view(f, SpeedGraph.class);
		// Dividing by the current factor recovers the maximum in the base unit whatever unit was
		// last chosen. For example, a 4 m/s maximum shows as 14.4 after KMH (×3.6) and about 7.775
		// after Knots (×1.9438…).
		double metresPerSecond = graph.maxValue / graph.host.speedUnitFactor;
		click(menuItem(f.getJMenuBar(), "KMH"));
		assertEquals(metresPerSecond * 3.6, graph.maxValue, 1e-6);
		assertEquals("km/h", view(f, RegattaPanel.class).getControls().getSpeedUnit());
		click(menuItem(f.getJMenuBar(), "Knots"));
		assertEquals(metresPerSecond * 1.9438444924406046, graph.maxValue, 1e-6);

		// The saved offset is put back by item name. An offset of 2 selects "UT2" and an offset of
		// -5 selects "UT-5".
		int zone = TimeZoneModel.shared.getUtcOffsetHours();
		click(menuItem(f.getJMenuBar(), "UT-3"));
		assertEquals(-3, TimeZoneModel.shared.getUtcOffsetHours());
		click(menuItem(f.getJMenuBar(), "UT" + zone));

		long inactivity = MainFrame.getMaxNoDataDuration();
		try
		{
			// menuItem first returns the "inactivityDuration" submenu itself (a JMenu is a
			// JMenuItem). Inside it, the item is matched by its text.
			click(menuItem(menuItem(f.getJMenuBar(), "inactivityDuration"), Messages.getString("duration5")));
			assertEquals(5005, MainFrame.getMaxNoDataDuration());
			// A Track built after the change takes the new value, so the setting reaches tracks
			// made later as well as the static field.
			assertEquals(5005, new Track().maxNoDataDuration);
		}
		finally
		{
			MainFrame.setMaxNoDataDuration(inactivity);
		}
	}

	@Test
	public void languageChangeRelabelsTheWindow() throws Exception
	{
		final AbstractButton measure = button(start(), Messages.getString("measureDistance"));
		final TitledBorder border = new TitledBorder("");
		final JLabel label = new JLabel();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// no locale gives English; the border's key has a tooltip entry, which a border cannot show
				Messages.setLocale(null);
				Messages.register(border, "measureDistance");
				Messages.register(label, "measureDistance");
				// Blanking the button's text means only the refresh below can restore it.
				measure.setText("");
				Messages.setLocale(Locale.ENGLISH);
				Messages.refresh();
			}
		});
		assertEquals("Measure distance", measure.getText());
		assertEquals("Measure distance", border.getTitle());
		assertEquals("Measure distance", label.getToolTipText());
	}

	@Test
	public void proxySettingIsStoredAndUsed() throws Exception
	{
		final MainFrame f = start();
		// The previous preferences and system properties are kept so that the finally block can
		// undo this test's changes.
		String host = MainFrame.prefs.get("proxy", ""), port = MainFrame.prefs.get("port", "");
		String hostProperty = System.getProperty("http.proxyHost"), portProperty = System.getProperty("http.proxyPort");
		try
		{
			// The click is queued with invokeLater, not invokeAndWait, so the test thread goes on
			// to wait for the option pane and fill it in.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					menuItem(f.getJMenuBar(), "proxySetting").doClick();
				}
			});
			final JDialog d = waitWindowWith(JOptionPane.class);
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					// The first text field takes the host. The port field is the fourth child
					// (index 3) of the host field's parent.
					find(d, JTextField.class).setText("127.0.0.1");
					((JTextField) find(d, JTextField.class).getParent().getComponent(3)).setText("3128");
				}
			});
			// The OK button is found by the look and feel's own label, so the click works in any
			// locale.
			Fixtures.click(d, UIManager.getString("OptionPane.okButtonText"));
			// Polls for up to 100 × 50 ms = 5 s until the port property shows that the OK handler
			// has run.
			for (int i = 0; i < 100 && !"3128".equals(System.getProperty("http.proxyPort")); i++)
				Thread.sleep(50);
			assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
			assertEquals("3128", System.getProperty("http.proxyPort"));
			assertEquals("127.0.0.1", MainFrame.prefs.get("proxy", ""));
			assertEquals("3128", MainFrame.prefs.get("port", ""));
		}
		finally
		{
			MainFrame.prefs.put("proxy", host);
			MainFrame.prefs.put("port", port);
			// A property that was absent before is cleared again, not set to an empty value.
			restore("http.proxyHost", hostProperty);
			restore("http.proxyPort", portProperty);
		}
	}

	@Test
	public void wrongRegistrationKeyIsRefused() throws Exception
	{
		// The stored key is kept so the test can check that a refused key leaves it unchanged.
		String key = MainFrame.prefs.get("key", "");
		// A second window, separate from the shared one, is built here and disposed at the end of
		// this test.
		GpsarPro.main(new String[0]);
		Window reminder = Fixtures.waitWindow(TrialReminderDialog.class);
		MainFrame f = (MainFrame) reminder.getOwner();
		final AbstractButton registerNow = button(reminder, Messages.getString("registerNowButton"));
		// the registration dialog is modal: clicked without waiting
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				registerNow.doClick();
			}
		});
		final Window registration = Fixtures.waitWindow(RegistrationDialog.class);
		// the first field shows the machine's ID, the second takes the key
		JTextField keyBox = find(registration, JTextField.class, find(registration, JTextField.class));
		keyBox.setText("wrongkey123");
		Fixtures.click(registration, Messages.getString("registerButton"));
		// A wrong key leaves the dialog showing, empties the key field and stores nothing.
		assertTrue(registration.isShowing());
		assertEquals("", keyBox.getText());
		assertEquals(key, MainFrame.prefs.get("key", ""));

		// the dialog is closed as only a right key or Quit would close it
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				registration.dispose();
			}
		});
		// Only after the registration dialog is gone does the main window show, titled as
		// unregistered.
		waitShowing(f);
		assertFalse(f.registered);
		assertTrue(f.getTitle().contains(Messages.getString("unregistered")));
		f.dispose();
	}

	@Test
	public void aboutDialogFromMenuAndLogo() throws Exception
	{
		MainFrame f = start();
		click(menuItem(f.getJMenuBar(), "infoTitle"));
		Window about = Fixtures.waitWindow(AboutDialog.class);
		// text() joins the text of every label in the dialog, so the status and ID line can be
		// found as a substring.
		assertTrue(text(about).contains(Messages.getString("unregistered") + " - ID=" + KeyVerifier.getChecksum()));
		Fixtures.click(about, Messages.getString("okButton"));
		assertFalse(about.isShowing());

		// The logo is the first JLabel inside the map toolbar. A synthetic single click at (5, 5)
		// on the event thread opens the about dialog a second time.
		final JLabel logo = find(find(f, MapToolbar.class), JLabel.class);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			}
		});
		about = Fixtures.waitWindow(AboutDialog.class);
		Fixtures.click(about, Messages.getString("okButton"));
	}

	@Test
	public void panelCountAndViewChoicePerSlot() throws Exception
	{
		MainFrame f = start();
		ViewLayoutPanel layout = find(f, ViewLayoutPanel.class);
		PanelCountChooser chooser = find(f, PanelCountChooser.class);
		// Both the layout number and slot 4's view are saved. A layout number of 3 is assumed when
		// none is stored.
		int configuration = MainFrame.prefs.getInt("mainPanelConfiguration", 3);
		String slot4 = MainFrame.prefs.get("window4", f.viewNames[4]);
		try
		{
			// The chooser's child index is the layout number that gets stored, so clicking child
			// 10 stores 10. The finally block relies on this to click back child `configuration`.
			click((AbstractButton) chooser.getComponent(10));
			assertEquals(10, MainFrame.prefs.getInt("mainPanelConfiguration", -1));
			for (int i = 0; i < 5; i++)
				assertTrue(layout.getView(i).isShowing());
			chooseView(layout, 4, "Speedgraph");
			assertTrue(layout.getView(4) instanceof SpeedGraph);
			assertEquals("Speedgraph", MainFrame.prefs.get("window4", ""));
		}
		finally
		{
			// Slot 4's view is restored before the layout, while slot 4 is still showing in layout
			// 10.
			chooseView(layout, 4, slot4);
			click((AbstractButton) chooser.getComponent(configuration));
		}
	}

	@Test
	public void twoDSettingsReachMapsBuiltBeforeAndAfter() throws Exception
	{
		MainFrame f = start();
		click(menuItem(f.getJMenuBar(), "view2DSettings"));
		final Window options = Fixtures.waitWindow(LaunchOptionsFrame.class);
		// The first slider in the 2D settings window is the one that sets the map's point count.
		final JSlider points = find(options, JSlider.class);
		final int count = points.getValue();
		ViewLayoutPanel layout = find(f, ViewLayoutPanel.class);
		String slot3 = MainFrame.prefs.get("window3", f.viewNames[3]);
		try
		{
			// Setting 300 must reach the map that already exists and, after slot 3 is switched, a
			// newly built 2D map as well.
			setValue(points, 300);
			assertEquals(300, view(f, RegattaPanel.class).getPointCount());
			chooseView(layout, 3, "2D - Naive Projection");
			assertEquals(300, ((RegattaPanel) layout.getView(3)).getPointCount());
		}
		finally
		{
			setValue(points, count);
			chooseView(layout, 3, slot3);
			// The settings window is only hidden, not disposed.
			options.setVisible(false);
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void appletLoadsTrackFromItsFilesFolder() throws Exception
	{
		File base = tmp.newFolder("site");
		// speedUnit=1 must come out as km/h on the applet's host (checked below).
		write(new File(base, "appletProperties.txt"), "speedUnit=1\n");
		// The test expects the colour (10, 20, 30) from this file at index getSegmentCount() of
		// the host's colour scale.
		write(new File(base, "applet.colors"), "test\nover;10;20;30\n");
		new File(base, "files").mkdir();
		write(new File(base, "files/a.gpx"), gpx("appletTrack", 10));
		final URL url = base.toURI().toURL();
		// The applet may replace the shared preferences and the two static flags, so all three are
		// saved here and restored in finally.
		Preferences prefs = MainFrame.prefs;
		boolean admin = GpsarPro.admin, appletMode = GpsarPro.appletMode;
		try
		{
			final GUIApplet applet = new GUIApplet();
			// The stub gives the site folder as both the document base and the code base, with no
			// parameters and no applet context.
			applet.setStub(new AppletStub()
			{
				public boolean isActive() { return true; }
				public URL getDocumentBase() { return url; }
				public URL getCodeBase() { return url; }
				public String getParameter(String name) { return null; }
				public AppletContext getAppletContext() { return null; }
				public void appletResize(int width, int height) { }
			});
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					// init() runs on the event thread, while start() runs on the test thread.
					applet.init();
				}
			});
			applet.start();
			MapTileController host = find(applet, SpeedGraph.class).host;
			// Polls for up to 10 s until the track from files/a.gpx appears in the host's data.
			for (int i = 0; i < 200 && host.data.getSeries("track").items.size() == 0; i++)
				Thread.sleep(50);
			assertEquals(1, host.data.getSeries("track").items.size());
			assertEquals("appletTrack", ((Track) host.data.getSeries("track").items.get(0)).name);
			assertEquals("km/h", host.getSpeedUnit());
			ColorScale2 scale = host.colorSettings.getColorScale();
			assertEquals(new Color(10, 20, 30), scale.getColor(scale.getSegmentCount()));
		}
		finally
		{
			MainFrame.prefs = prefs;
			GpsarPro.admin = admin;
			GpsarPro.appletMode = appletMode;
		}
	}

	// ------------------------------------------------------------------ helpers

	private static String gpx(String name, int n)
	{
		// The seconds are zero-padded only below 10: i = 7 gives "12:00:07" and i = 15 gives
		// "12:00:15". The times are valid only for n up to 60.
		StringBuffer s = new StringBuffer("<?xml version=\"1.0\"?>\n<gpx version=\"1.1\"><trk><name>" + name + "</name><trkseg>\n");
		// Each row holds the longitude at index 0 and the latitude at index 1, matching the lon
		// and lat attributes written below.
		double[][] p = Fixtures.line(3.9, 43.5, 45, 5, n);
		for (int i = 0; i < n; i++)
			s.append("<trkpt lat=\"" + p[i][1] + "\" lon=\"" + p[i][0] + "\"><time>2026-06-01T12:00:" + (i < 10 ? "0" : "") + i + "Z</time></trkpt>\n");
		return s.append("</trkseg></trk></gpx>\n").toString();
	}

	private static File write(File f, String text) throws IOException
	{
		// FileWriter uses the platform's default charset. Returning f lets callers write and use
		// the file in one expression.
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	private static void restore(String property, String value)
	{
		// A null value means the property was absent before the test, so it is cleared rather than
		// set.
		if (value == null)
			System.clearProperty(property);
		else
			System.setProperty(property, value);
	}

	private static void waitShowing(Window w) throws InterruptedException
	{
		// Waits for up to 600 × 50 ms = 30 s, then fails if the window is still not showing.
		for (int i = 0; i < 600 && !w.isShowing(); i++)
			Thread.sleep(50);
		assertTrue(w.isShowing());
	}

	/** Waits for a showing dialog that holds a component of the given kind. */
	private static JDialog waitWindowWith(Class kind) throws InterruptedException
	{
		// Because the sleep sits in the loop's update step, the first check happens at once. After
		// 300 tries (15 s) the method throws an AssertionError.
		for (int i = 0; i < 300; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find(w, kind) != null)
					return (JDialog) w;
		throw new AssertionError("no dialog with " + kind.getName());
	}

	/** The first component of the given kind inside c, after the component "after" when given. */
	private static <T> T find(Container c, Class<T> kind)
	{
		return find(c, kind, null);
	}

	/**
	 * Children are searched in order, each one before its own children. The skipped component's
	 * children are still searched. The result is null when nothing matches.
	 */
	private static <T> T find(Container c, Class<T> kind, Component after)
	{
		for (Component x : c.getComponents())
		{
			if (kind.isInstance(x) && x != after)
				return kind.cast(x);
			if (x instanceof Container)
			{
				T t = find((Container) x, kind, after);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private static AbstractButton button(Container c, String text)
	{
		for (Component x : c.getComponents())
		{
			if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()))
				return (AbstractButton) x;
			// When a subtree holds the button, that subtree is searched again to return it. The
			// match is on exact text, and null is returned when no button matches.
			if (x instanceof Container && button((Container) x, text) != null)
				return button((Container) x, text);
		}
		return null;
	}

	/** The view of the given kind among the five slots. */
	private static <T> T view(MainFrame f, Class<T> kind)
	{
		ViewLayoutPanel layout = find(f, ViewLayoutPanel.class);
		// Slots 0–4 are checked in order and the first match wins. The method fails rather than
		// returning null.
		for (int i = 0; i < 5; i++)
			if (kind.isInstance(layout.getView(i)))
				return kind.cast(layout.getView(i));
		throw new AssertionError("no view " + kind.getName());
	}

	/** A menu item (or menu) by its component name, or by its text. */
	private static JMenuItem menuItem(Container menu, String name)
	{
		// Inside a JMenu the popup's items are read through getMenuComponents. The menu bar gives
		// its top-level menus through getComponents.
		Component[] cs = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
		for (Component x : cs)
		{
			// Names match at any depth, but text matches only inside a JMenu, so a top-level menu
			// is found only by its component name.
			if (x instanceof JMenuItem && (name.equals(x.getName()) || menu instanceof JMenu && name.equals(((JMenuItem) x).getText())))
				return (JMenuItem) x;
			if (x instanceof JMenu && menuItem((JMenu) x, name) != null)
				return menuItem((JMenu) x, name);
		}
		return null;
	}

	/** Chooses a view for a slot from the slot's view menu. */
	private static void chooseView(ViewLayoutPanel layout, int slot, String name) throws Exception
	{
		// Every item in the slot's popup menu whose name matches is clicked. When none matches,
		// nothing happens.
		PopupButton change = find(layout.getView(slot), PopupButton.class);
		for (Component x : change.menu.getComponents())
			if (name.equals(x.getName()))
				click((AbstractButton) x);
	}

	private static void click(final AbstractButton b) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// invokeAndWait returns only once the button's listeners have run on the event
				// thread.
				b.doClick();
			}
		});
	}

	private static void setValue(final JSlider s, final int value) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The value is set on the event thread, so the slider's listeners have run before
				// setValue returns.
				s.setValue(value);
			}
		});
	}

	private static String text(Container c)
	{
		String s = "";
		// Label texts are joined with no separator, in depth-first order. A label's own children
		// are not searched.
		for (Component x : c.getComponents())
			s += x instanceof JLabel ? ((JLabel) x).getText() : x instanceof Container ? text((Container) x) : "";
		return s;
	}
}
