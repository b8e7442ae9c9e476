package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared test set-up: the objects the start class joins, and tracks made from points.
 */
public final class Fixtures
{
	/** Start of every made track: 2026-06-01 12:00:00 UTC. */
	public static final long T0 = 1780315200000L;

	/** The host of the window that program() started. */
	public static MapTileController host;
	public static MainFrame frame;

	/**
	 * Starts the main window as the start class does, passes the trial reminder with "Later" and waits
	 * until the window shows. Once per test run; later calls return the same window.
	 */
	public static synchronized MainFrame program() throws Exception
	{
		// Later calls return the first window, so every test class shares one program.
		if (frame != null)
			return frame;
		final MapTileController h = host();
		// The window is built on the event thread and awaited, so it exists before the reminder is
		// looked for.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				frame = new MainFrame(h, h.data.replay);
			}
		});
		// host is set only once its window exists.
		host = h;
		// The reminder has to be passed before the main window shows.
		click(waitWindow(TrialReminderDialog.class), Messages.getString("laterButton"));
		// Waits up to 10 s (200 x 50 ms) and returns the window even if it never showed.
		for (int i = 0; i < 200 && !frame.isShowing(); i++)
			Thread.sleep(50);
		return frame;
	}

	/** Waits up to 15 s for a showing window of the given class. */
	public static Window waitWindow(Class kind) throws InterruptedException
	{
		for (int i = 0; i < 300; i++)
		{
			Window[] all = Window.getWindows();
			for (int j = 0; j < all.length; j++)
				if (kind.isInstance(all[j]) && all[j].isShowing())
					return all[j];
			Thread.sleep(50);
		}
		throw new AssertionError("no " + kind.getName() + " shown");
	}

	/** Clicks, on the event thread, the button with this text inside the container. */
	public static void click(Container c, final String text) throws Exception
	{
		final AbstractButton b = find(c, text);
		if (b == null)
			throw new AssertionError("no button " + text);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				b.doClick();
			}
		});
	}

	private static AbstractButton find(Container c, String text)
	{
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			// Depth first: the first match in component order wins.
			if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText()))
				return (AbstractButton) cs[i];
			if (cs[i] instanceof Container)
			{
				AbstractButton b = find((Container) cs[i], text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The first component of that kind (and component name, when given) inside c, or null. */
	public static Component find(Container c, Class kind, String name)
	{
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (kind.isInstance(cs[i]) && (name == null || name.equals(cs[i].getName())))
				return cs[i];
			if (cs[i] instanceof Container)
			{
				Component f = find((Container) cs[i], kind, name);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Waits for the file chooser that the code opened on another thread, picks the file and approves. */
	public static void choose(final File f) throws Exception
	{
		for (int i = 0; i < 300; i++)
		{
			Window[] all = Window.getWindows();
			for (int j = 0; j < all.length; j++)
				if (all[j] instanceof JDialog && all[j].isShowing())
				{
					final JFileChooser fc = (JFileChooser) find((JDialog) all[j], JFileChooser.class, null);
					if (fc != null)
					{
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								fc.setSelectedFile(f);
								// A multi-selection chooser reads its selected files list, so both
								// are set.
								if (fc.isMultiSelectionEnabled())
									fc.setSelectedFiles(new File[] { f });
								fc.approveSelection();
							}
						});
						return;
					}
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser shown");
	}

	/**
	 * Waits for the next message box (JOptionPane dialog), closes it and returns its message. The code that
	 * shows it must run on another thread, as the box blocks its caller.
	 */
	public static Object nextMessage() throws Exception
	{
		for (int i = 0; i < 300; i++)
		{
			Window[] all = Window.getWindows();
			for (int j = 0; j < all.length; j++)
				if (all[j] instanceof JDialog && all[j].isShowing()
						&& ((JDialog) all[j]).getContentPane().getComponentCount() > 0
						&& ((JDialog) all[j]).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					final JDialog d = (JDialog) all[j];
					Object msg = ((JOptionPane) d.getContentPane().getComponent(0)).getMessage();
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							d.setVisible(false);
							d.dispose();
						}
					});
					return msg;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no message shown");
	}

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
		// The metres per degree of latitude that VirtualRun uses.
		double m = 111317.09969219835;
		for (int i = 0; i < n; i++)
			p[i] = new double[] { lon + i * metresPerSecond * Math.sin(b) / (m * Math.cos(Math.toRadians(lat))),
					lat + i * metresPerSecond * Math.cos(b) / m, i };
		return p;
	}
}
