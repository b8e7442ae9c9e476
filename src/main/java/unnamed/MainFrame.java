/*
 * Builds the main window: it reads saved settings from the user preferences node, shows a splash
 * with launch and usage counts, and on a background thread decides after four seconds whether to
 * show the window or exit. Meanwhile the constructor builds the hidden tool windows, creates one
 * PainterPool per view type and registers it in the view menu, fills the five view slots from
 * saved view names, and lays out toolbar, views and player controls. Some secondary windows are
 * built lazily on first request and then reused. The maximized state is written back to
 * preferences whenever the window state changes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.Date;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.ToolTipManager;

public class MainFrame
	extends JFrame
	implements Refreshable,WindowStateListener
{
	/**
	 * Shared preferences node for this package; it stays null if creating it throws, and
	 * getMaxNoDataDuration then falls back to its default.
	 */
	public static Preferences prefs;

	static
	{
		try
		{
			prefs = Preferences.userNodeForPackage(MainFrame.class);
		}
		catch(Exception e){}

		// These ToolTipManager settings are global: every tooltip in the application stays 8000 ms
		// and appears after 300 ms.
		ToolTipManager.sharedInstance().setDismissDelay(8000);
		ToolTipManager.sharedInstance().setInitialDelay(300);
	}

	/**
	 * Default in milliseconds, used when no maxNoDataDuration preference is stored or prefs is
	 * null.
	 */
	private static long defaultMaxNoDataDuration = 60000;

	/**
	 * Number of view slots; views and the slot loop index 0 to panelCount-1, so viewNames must
	 * have at least that many entries.
	 */
	private static int panelCount = 5;
	public String[] viewNames = {
		"2D - UTM Projection",
		"Speedgraph",
		"Polar Plot",
		"Acceleration Arrow",
		"Weathervane"
	};

	private FpsPanel[] views = new FpsPanel[panelCount];
	private ViewLayoutPanel viewPanel;

	public static long getMaxNoDataDuration()
	{
		return prefs==null ? defaultMaxNoDataDuration : prefs.getLong("maxNoDataDuration",defaultMaxNoDataDuration);
	}

	public static void setMaxNoDataDuration(long l)
	{
		prefs.putLong("maxNoDataDuration",l);
	}

	/**
	 * Launch counter kept under the preference key "proxyNumber"; each construction increments it
	 * and stores it back.
	 */
	private int launchCount;
	public RaceData data;
	private Date now = new Date();
	private CoordinateLabels latLongWindow = new CoordinateLabels();
	private XYAxisLabels xyWindow = new XYAxisLabels();
	private JFrame trackFrame;
	private JFrame regattaDefinerFrame;
	private JFrame regattaPerformerFrame;
	private JFrame stepDetailsFrame;
	private ColorSettings colorSettings;
	private LaunchOptionsFrame launchOptionsFrame;
	private long startTime;
	private PlayerControlPanel playerControls;
	public PlaybackClock clock;
	private JFrame speedResultsFrame;
	private JFrame jibeFrame;
	private JFrame tackFrame;
	private VirtualRunDialog virtualRunWindow = null;
	private RemoteDataFrame remoteDataFrame = null;
	public int panelConfiguration;
	/**
	 * First-launch time in milliseconds, kept under the preference key "curseur"; it is the base
	 * for the used-days count.
	 */
	private long cursorTime;
	public UpdateChecker proxySettings;

	private Dimension screenSize;

	public boolean registered = false;

	public static void showInfo(String msg)
	{
		JOptionPane.showMessageDialog(null,msg,"info",JOptionPane.INFORMATION_MESSAGE);
	}

	public MainFrame(MapTileController host, PlaybackClock clock)
	{
		this.clock = clock;

		Properties properties = System.getProperties();

		// Layout configuration passed to applyLayout, 3 when nothing is saved.
		panelConfiguration = prefs.getInt("mainPanelConfiguration",3);
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The locale is set before any Messages lookup below, so the splash and titles use it.
		Messages.setLocale(getLocale());

		cursorTime = prefs.getLong("curseur",0);

		String proxy = prefs.get("proxy","");
		// Only a non-empty saved proxy is applied; it is written into the JVM system properties,
		// so it affects every later HTTP connection in the process, with the port taken from
		// "port".
		if (!proxy.equals(""))
		{
			System.out.println("setting proxy");
			properties.put("http.proxyHost", prefs.get("proxy",""));
			properties.put("http.proxyPort", prefs.get("port",""));
		}

		launchCount = prefs.getInt("proxyNumber",0);

		JWindow splash = new JWindow();
		Container contentPane = splash.getContentPane();
		startTime = now.getTime();
		// On the first launch no start time is stored yet, so the current time becomes the
		// first-launch time.
		if (cursorTime==0)  cursorTime =startTime;

		prefs.putLong("curseur",cursorTime);
		// Pre-increment, so the stored count includes this launch: the first launch stores 1.
		prefs.putInt("proxyNumber",++launchCount);

		JLabel label = new JLabel("<html><br><center>" +
				"<p style='font-size:30;color:blue'>" +
				Messages.getString("softwareName") + " " + Messages.getString("softwareVersion") + "</p>" +
				"<p style='font-size:14;color:rgb(120,150,210)'>" +
				Messages.getString("softwareDate") + "<br>" +
				Messages.getString("copyright")+"</p>"+
				"</center></html>");
		Box verticalBox = Box.createVerticalBox();
		label.setHorizontalAlignment(JLabel.CENTER);
		verticalBox.add(Box.createHorizontalGlue());
		verticalBox.add(label);
		// Whole days since the first launch, plus one: a launch on the same day gives 1, and 36
		// hours later gives 129600000 / 86400000 = 1, plus 1, so 2.
		int usedDays = (int)((startTime-cursorTime)/1000/(60*60*24)+1);
		verticalBox.add(new JLabel("<html><br>Launched "+launchCount+" times<br>"+
				"Used "+usedDays+" days<br></html>"));
		verticalBox.add(Box.createHorizontalGlue());
		contentPane.add(verticalBox, BorderLayout.SOUTH);
		ImageIcon icon = null;
		try
		{
			// The icon resource class is loaded by name once and cached in resourceClass;
			// loadClass reports a missing class as NoClassDefFoundError, which is an Error and not
			// an Exception.
			icon = new ImageIcon((resourceClass==null ? resourceClass=loadClass("com.beldetec.resources.icons.IconResources") : resourceClass).getResource("khan.jpg"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		contentPane.add(new JLabel(icon), BorderLayout.CENTER);
		splash.pack();
		// Centres the splash on the screen from its packed size.
		splash.setLocation((int)(screenSize.getWidth()-splash.getWidth())/2,(int)(screenSize.getHeight()-splash.getHeight())/2);
		splash.setVisible(true);

		// after the splash delay, either open the main window or quit when the trial is over
		new Thread()
		{
			public void run()
			{
				try
				{
					// The decision below waits 4000 ms so the splash stays up that long; the
					// constructor keeps running on its own thread in the meantime.
					Thread.sleep(4000);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				String key = prefs.get("key","");
				// Without a valid stored key the splash closes and a reminder dialog shows the
				// launch count and the days left, 60 minus usedDays.
				if (!KeyVerifier.verifyKey(key))
				{
					splash.dispose();
					new TrialReminderDialog(MainFrame.this, getLaunchCount(MainFrame.this), 60-usedDays);
				}

				// The window opens when the launch count is 0 to 90 and usedDays is 0 to 60, or
				// when the key is valid; otherwise the process exits. For example, with no key,
				// launch 91 or usedDays 61 (60 - 61 = -1) leads to System.exit(0).
				if (getLaunchCount(MainFrame.this)<=90 && getLaunchCount(MainFrame.this)>=0 && usedDays>=0 && 60-usedDays>=0 || KeyVerifier.verifyKey(prefs.get("key","")))
				{
					registered = KeyVerifier.verifyKey(prefs.get("key",""));
					// The title marks the build as registered or unregistered from the same key
					// check.
					MainFrame.this.setTitle(Messages.getString("GuiTitle")+" - "+Messages.getString("softwareVersion")+"  ("+Messages.getString("softwareDate")+")  -  "+Messages.getString(registered?"registered":"unregistered")+" "+Messages.getString("version"));
					MainFrame.this.setVisible(true);
					splash.dispose();
				}
				else
				{
					System.exit(0);
				}
			}
		}.start();

		// Everything from here is built while the splash is showing, before the background thread
		// makes the main window visible.
		launchOptionsFrame = new LaunchOptionsFrame(host);
		launchOptionsFrame.setVisible(false);

		colorSettings = new ColorSettings();
		// The host receives the same ColorSettings instance and supplies the RaceData used by
		// every panel below.
		host.colorSettings = colorSettings;
		data = host.data;

		trackFrame = new JFrame();
		trackFrame.setContentPane(new TrackListPanel(this, data.getSeries("track"), clock));
		trackFrame.setTitle(Messages.getString("tracksDisplay"));
		trackFrame.pack();
		trackFrame.setVisible(false);

		regattaDefinerFrame = new JFrame();
		regattaDefinerFrame.setContentPane(new RegattaEditPanel(this, data.getSeries("steps"), data.timeLimits));
		regattaDefinerFrame.setTitle(Messages.getString("regattaDefiner"));
		regattaDefinerFrame.pack();
		regattaDefinerFrame.setVisible(false);
		// Aligned to the right edge of the screen, 60 pixels from the top; the performer window
		// below sits at 450.
		regattaDefinerFrame.setLocation(screenSize.width-regattaDefinerFrame.getWidth(),60);

		regattaPerformerFrame = new JFrame();
		regattaPerformerFrame.setContentPane(new PerformerPanel(data, clock));
		regattaPerformerFrame.setTitle(Messages.getString("regattaPerformer"));
		regattaPerformerFrame.pack();
		regattaPerformerFrame.setVisible(false);
		regattaPerformerFrame.setLocation(screenSize.width-regattaPerformerFrame.getWidth(),450);

		stepDetailsFrame = new JFrame();
		stepDetailsFrame.setContentPane(new ContestResultsPanel(data.contestList));
		stepDetailsFrame.setTitle(Messages.getString("stepDetails"));
		stepDetailsFrame.pack();
		stepDetailsFrame.setVisible(false);
		stepDetailsFrame.setLocation((screenSize.width-stepDetailsFrame.getWidth())/2,(screenSize.height-stepDetailsFrame.getHeight())/2);

		viewPanel=new ViewLayoutPanel(1);
		host.windowSlots = viewPanel;
		ViewMenuBuilder windowMenu = new ViewMenuBuilder(host);

		// The menu's name-to-item map goes to the host, and the slot loop below asks the host for
		// providers by view name.
		host.providersByName = windowMenu.itemsByName;

		// Each PainterPool wraps one view factory together with the view menu; these two map pools
		// differ only in projection provider and display name.
		PainterPool calibratedMap = new PainterPool(new GraphFactory(new UtmProjectionProvider(), data, clock, host, latLongWindow, xyWindow,"2D - UTM Projection"),windowMenu);
		PainterPool uncalibratedMap = new PainterPool(new GraphFactory(new BasicProjectionProvider(), data, clock, host, latLongWindow, xyWindow, "2D - Naive Projection"),windowMenu);
		PainterPool manchePainter = new PainterPool(new ManchePanel(data.rotation,new ImageIcon((resourceClass==null ? resourceClass=loadClass("com.beldetec.resources.icons.IconResources") : resourceClass).getResource("manche4.jpg"))),windowMenu);
		PainterPool altigraphView = new PainterPool(new AltigraphPluginFactory(data, clock),windowMenu);
		PainterPool speedgraphView = new PainterPool(new SpeedgraphFactory(data, clock, host),windowMenu);
		PainterPool dopplerPainter = new PainterPool(new DopplerSpeedgraphFactory(data, clock, host),windowMenu);

		PainterPool satelliteView = new PainterPool(new SatelliteGraphFactory(data, clock),windowMenu);
		PainterPool accelerationView = new PainterPool(new AccelerationGraphFactory(data, clock, host),windowMenu);
		PainterPool centrifugeView = new PainterPool(new CentrifugeGraphFactory(data, clock, host),windowMenu);
		PainterPool turnPainter = new PainterPool(new TurnGraphFactory(data, clock, host),windowMenu);
		PainterPool sdopView = new PainterPool(new SdopGraphFactory(data, clock),windowMenu);
		PainterPool vsdopView = new PainterPool(new GraphViewFactory(data, clock),windowMenu);
		PainterPool hdopView = new PainterPool(new HDoPGraphFactory(data, clock),windowMenu);
		PainterPool arrowView = new PainterPool(new AccelerationArrowFactory(data, clock),windowMenu);

		PainterPool polarView=new PainterPool(new DataView(data, clock),windowMenu);
		PainterPool polarMaxView=new PainterPool(new DataView(data, clock,true),windowMenu);

		PainterPool upwindSpeedView=new PainterPool(new UpwindSpeedGraphFactory(data, clock),windowMenu);
		PainterPool cumulatedUpwindView=new PainterPool(new CumulatedUpwindGraphFactory(data, clock),windowMenu);
		// The menu lists the views in the order of these addItem calls.
		windowMenu.addItem(calibratedMap);
		windowMenu.addItem(uncalibratedMap);
		windowMenu.addItem(speedgraphView);
		windowMenu.addItem(dopplerPainter);
		windowMenu.addItem(polarView);
		windowMenu.addItem(polarMaxView);
		windowMenu.addItem(accelerationView);
		windowMenu.addItem(centrifugeView);
		windowMenu.addItem(turnPainter);
		windowMenu.addItem(upwindSpeedView);
		windowMenu.addItem(cumulatedUpwindView);
		windowMenu.addItem(altigraphView);
		windowMenu.addItem(satelliteView);
		windowMenu.addItem(hdopView);
		windowMenu.addItem(sdopView);
		windowMenu.addItem(vsdopView);
		windowMenu.addItem(arrowView);
		windowMenu.addItem(manchePainter);
		for (int i=0;i<panelCount;i++)
		{
			// Saved names "window0" to "window4" override the defaults in viewNames, and each name
			// has to match a provider registered above.
			String viewName = prefs.get("window"+i,viewNames[i]);
			// Each slot obtains its view with its own slot index.
			views[i]=host.getProvider(viewName).obtain(i);
		}
		viewPanel.setView(4,views[4]);
		viewPanel.setView(3,views[3]);
		viewPanel.setView(2,views[2]);
		viewPanel.setView(1,views[1]);
		viewPanel.setView(0,views[0]);
		// The layout is applied only after all five slots hold a view.
		viewPanel.applyLayout(panelConfiguration);

		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		JPanel viewsPanel = new JPanel();
		viewsPanel.setLayout(new BorderLayout());
		viewsPanel.add(viewPanel, BorderLayout.CENTER);

		MapToolbar toolbar = new MapToolbar(this,host, viewPanel);
		content.add(toolbar, BorderLayout.NORTH);
		playerControls = new PlayerControlPanel(clock, this);
		viewsPanel.add(playerControls, BorderLayout.SOUTH);

		content.add(viewsPanel, BorderLayout.CENTER);

		setJMenuBar(new MainMenuBar(host, this));

		Messages.refresh();

		pack();
		// The size is set after pack, so the window opens at 1000x800 whatever the packed size
		// was.
		setSize(new Dimension(1000,800));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		proxySettings = new UpdateChecker();
		addWindowStateListener(this);

		// Restores the maximized state saved by windowStateChanged.
		if (prefs.getBoolean("maximizedGUI", false))setExtendedState(JFrame.MAXIMIZED_BOTH);
	}

	public final void showLatLongWindow()
	{
		latLongWindow.setVisible(true);
	}

	public final void showXYWindow()
	{
		xyWindow.setVisible(true);
	}

	public final void showTrackWindow()
	{
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		// Places the track list just right of the main window, clamped to the screen's right edge,
		// 82 pixels below the window's top. Example: window x 100 and width 1000, screen width
		// 1920, list width 300 gives min(1100, 1620) = 1100.
		trackFrame.setLocation(Math.min((int)(this.getLocation()).getX()+getWidth(),s.width-trackFrame.getWidth()),(int)(this.getLocation()).getY()+82);
		trackFrame.setVisible(true);
	}

	public final void showRegattaDefiner()
	{
		regattaDefinerFrame.setVisible(true);
	}

	public final void showRegattaPerformer()
	{
		regattaPerformerFrame.setVisible(true);
	}

	public final void showStepDetails()
	{
		stepDetailsFrame.setVisible(true);
	}

	public final void showSpeedResults()
	{
		// Built only on the first request; later calls reuse the same frame and panel.
		if (speedResultsFrame==null)
		{
			speedResultsFrame = new JFrame();
			speedResultsFrame.setContentPane(new SpeedResultsPanel(this, data.getSeries("track"), clock));
			speedResultsFrame.setTitle(Messages.getString("speedResults"));
			speedResultsFrame.pack();
			speedResultsFrame.setVisible(false);
			speedResultsFrame.setSize(800,600);
			speedResultsFrame.setLocation((screenSize.width-speedResultsFrame.getWidth())/2,100);
		}

		speedResultsFrame.setVisible(true);
	}

	public final void showRemoteData()
	{
		if (remoteDataFrame==null)
		{
			// Created lazily like the other result windows, with its own RemoteDataSync over the
			// shared data and clock.
			remoteDataFrame = new RemoteDataFrame(new RemoteDataSync(data, clock));
			remoteDataFrame.setTitle(Messages.getString("remoteDataManager"));
			remoteDataFrame.setLocation((screenSize.width-remoteDataFrame.getWidth())/2,100);
		}

		remoteDataFrame.setVisible(true);
	}

	public final void setVirtualRun(boolean onOff)
	{
		if (virtualRunWindow==null)
		{
			// The dialog is created on the first call with either value, so even turning the run
			// off builds it once.
			virtualRunWindow = new VirtualRunDialog(this, data, data.getSeries("virtualRun"), data.getSeries("track"), clock);
		}

		virtualRunWindow.setRunning(onOff);
	}

	public final void showJibeAnalyzer()
	{
		if (jibeFrame==null)
		{
			jibeFrame = new JFrame();
			// The jibe and tack analyzers differ only in the last AnalyzerPanel argument, 0 here
			// and 1 for tacks.
			jibeFrame.setContentPane(new AnalyzerPanel(this, data.getSeries("track"), clock, data.rotation, 0));
			jibeFrame.setTitle(Messages.getString("jibeAnalyzor"));
			jibeFrame.pack();
			jibeFrame.setVisible(false);
			jibeFrame.setSize(800,600);
			jibeFrame.setLocation((screenSize.width-jibeFrame.getWidth())/2,100);
		}

		jibeFrame.setVisible(true);
	}

	public final void showTackAnalyzer()
	{
		if (tackFrame==null)
		{
			tackFrame = new JFrame();
			tackFrame.setContentPane(new AnalyzerPanel(this,data.getSeries("track"), clock, data.rotation, 1));
			tackFrame.setTitle(Messages.getString("tackAnalyzor"));
			tackFrame.pack();
			tackFrame.setVisible(false);
			tackFrame.setSize(800,600);
			tackFrame.setLocation((screenSize.width-tackFrame.getWidth())/2,100);
		}

		tackFrame.setVisible(true);
	}

	public final void showColorSettings()
	{
		if (colorSettings==null)
		{
			colorSettings = new ColorSettings();
		}

		colorSettings.setVisible(true);
	}

	public final void showLaunchOptions()
	{
		launchOptionsFrame.setVisible(true);
	}

	public final void refresh()
	{
		// Only the player controls are repainted; the views are not.
		playerControls.repaint();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowStateListener#windowStateChanged(java.awt.event.WindowEvent)
	 */
	public void windowStateChanged(WindowEvent e)
	{
		// Stored true only when the window is maximized in both directions.
		prefs.putBoolean("maximizedGUI", getExtendedState() == JFrame.MAXIMIZED_BOTH);
	}

	private static Class resourceClass;
	private static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			// The ClassNotFoundException is kept as the cause of the thrown error.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	public static int getLaunchCount(MainFrame g)
	{
		// Static access to the instance counter, used from the anonymous thread.
		return g.launchCount;
	}
}
