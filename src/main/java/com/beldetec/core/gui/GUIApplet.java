/*
 * Builds a track replay viewer that runs as an applet. init reads settings from a properties file
 * beside the page and installs them as the global MainFrame.prefs through a read-only Preferences
 * subclass. It then shows a timed splash window, builds the shared race model, playback clock and
 * controller, registers the graph providers, fills five view slots and adds a top row of buttons.
 * start scans the page's files/ directory listing on a background thread and hands each recognised
 * data file to a loader, while playback starts at once. Everything start and the button actions
 * use is created in init, so init must have run first.
 */
package com.beldetec.core.gui;

import com.beldetec.core.main.GpsarPro;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.NodeChangeListener;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import unnamed.Messages;
import unnamed.ViewLayoutPanel;
import unnamed.AccelerationGraphFactory;
import unnamed.GraphFactory;
import unnamed.PainterPool;
import unnamed.PlayerControlPanel;
import unnamed.AltigraphPluginFactory;
import unnamed.FpsPanel;
import unnamed.ColorSettings;
import unnamed.XYAxisLabels;
import unnamed.UtmProjectionProvider;
import unnamed.AccelerationArrowFactory;
import unnamed.DopplerSpeedgraphFactory;
import unnamed.BasicProjectionProvider;
import unnamed.SpeedgraphFactory;
import unnamed.VirtualRunDialog;
import unnamed.DataView;
import unnamed.CumulatedUpwindGraphFactory;
import unnamed.UpwindSpeedGraphFactory;
import unnamed.HDoPGraphFactory;
import unnamed.Refreshable;
import unnamed.MapTileController;
import unnamed.SatelliteGraphFactory;
import unnamed.ManchePanel;
import unnamed.RemoteDataSync;
import unnamed.SpeedResultsPanel;
import unnamed.CoordinateLabels;
import unnamed.LaunchOptionsFrame;
import unnamed.PlaybackClock;
import unnamed.RaceData;
import unnamed.ViewMenuBuilder;
import unnamed.ContestResultsPanel;
import unnamed.MainFrame;
import unnamed.PerformerPanel;

public class GUIApplet extends JApplet implements Refreshable {

    /**
     * Taken from the raceName applet parameter in init and stays null when it is absent; start
     * only contacts the remote race server when it is non-null.
     */
    private String raceName = null;
    /**
     * Settings loaded from appletProperties.txt; the Preferences object built in init reads every
     * lookup from here.
     */
    private Properties properties;
    private RaceData model;
    private PlaybackClock clock;
    private MapTileController host;
    private LaunchOptionsFrame launchOptionsFrame;
    /**
     * Lazily filled cache of the class whose getResource calls locate the bundled images; every
     * image lookup in init fills it on first use and then reuses it.
     */
    public static Class iconResourcesClass;
    private JButton stepDetailsButton;
    private JButton regattaButton;
    private JButton virtualRunButton;
    private Box buttonBox;
    private PlayerControlPanel bottomBar;
    /**
     * Set once the virtual run button has been revealed, so later calls to enableVirtualRun do
     * nothing.
     */
    private boolean virtualRunShown = false;
    private VirtualRunDialog virtualRunDialog;
    private Container contentPane;
    private ColorSettings colors;
    private JFrame detailsFrame;
    private JFrame performerFrame;
    private JFrame speedResultsFrame;
    private JButton speedResultsButton;
    /**
     * Layout index handed to ViewLayoutPanel.applyLayout; read from the mainPanelConfiguration
     * key, default 3.
     */
    public int panelConfiguration;
    /**
     * Default provider names for the five view slots; slot i uses windowNames[i] unless the key
     * "window"+i names another provider.
     */
    public String[] windowNames = new String[]{"2D - UTM Projection", "Speedgraph", "Polar Plot", "Acceleration Arrow", "Weathervane"
    };

    @Override
    public void init() {
        try {
            // The properties file is resolved against the page's URL. A failure opening or reading
            // it is printed and init carries on, and lookups then fall back to their defaults for
            // keys that were not loaded.
            URL location = new URL(getDocumentBase(), "appletProperties.txt");
            properties = new Properties();
            try (InputStream in = location.openStream()) {
                properties.load(in);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Read-only preferences backed by the applet properties; writes are ignored
        MainFrame.prefs = new Preferences() {
            public void put(String key, String value) {
            }
            // A missing key or an empty value both return def, so a property cannot be set to the
            // empty string.
            public String get(String key, String def) {
                String s = properties.getProperty(key);
                System.out.println("Key=" + key + " Prop=" + s);
                if (s == null || s.length() == 0) {
                    return def;
                }
                return s;
            }
            public void remove(String key) {
            }

            public void clear() throws BackingStoreException {
            }

            public void putInt(String key, int value) {
            }

            // When the key is missing or empty, launch2DOption returns 13 whatever def is passed,
            // so the call in init that passes 3 receives 13. Any other key returns def. A
            // non-numeric value makes parseInt throw NumberFormatException to the caller.
            public int getInt(String key, int def) {
                String s = properties.getProperty(key);
                System.out.println("Key=" + key + " Prop=" + s);
                if (s == null || s.length() == 0) {
                    if (key.equalsIgnoreCase("launch2DOption")) {
                        return 13;
                    }
                    return def;
                }
                return Integer.parseInt(s);
            }

            public void putLong(String key, long value) {
            }

            // Properties are never consulted here; the caller's default is always returned.
            // getFloat and getByteArray behave the same way.
            public long getLong(String key, long def) {
                return def;
            }

            public void putBoolean(String key, boolean value) {
            }

            // Any non-empty value other than a case-insensitive "true" yields false. For example,
            // "yes" or "1" both give false, and only a missing or empty value uses def.
            public boolean getBoolean(String key, boolean def) {
                String s = properties.getProperty(key);
                System.out.println("BooleanKey=" + key + " Prop=" + s);
                if (s == null || s.length() == 0) {
                    return def;
                }
                return s.equalsIgnoreCase("true");
            }

            public void putFloat(String key, float value) {
            }

            public float getFloat(String key, float def) {
                return def;
            }

            public void putDouble(String key, double value) {
            }

            // Same missing or empty rule as get. Unparsable text makes parseDouble throw
            // NumberFormatException.
            public double getDouble(String key, double def) {
                String s = properties.getProperty(key);
                System.out.println("Key=" + key + " Prop=" + s);
                if (s == null || s.length() == 0) {
                    return def;
                }
                return Double.parseDouble(s);
            }

            public void putByteArray(String key, byte[] value) {
            }

            public byte[] getByteArray(String key, byte[] def) {
                return def;
            }

            public String[] keys() throws BackingStoreException {
                return null;
            }

            public String[] childrenNames() throws BackingStoreException {
                return null;
            }

            public Preferences parent() {
                return null;
            }

            public Preferences node(String pathName) {
                return null;
            }

            public boolean nodeExists(String pathName) throws BackingStoreException {
                return false;
            }

            public void removeNode() throws BackingStoreException {
            }

            public String name() {
                return "";
            }

            public String absolutePath() {
                return "";
            }

            public boolean isUserNode() {
                return false;
            }

            public String toString() {
                return "";
            }

            public void flush() throws BackingStoreException {
            }

            public void sync() throws BackingStoreException {
            }

            public void addPreferenceChangeListener(PreferenceChangeListener pcl) {
            }

            public void removePreferenceChangeListener(PreferenceChangeListener pcl) {
            }

            public void addNodeChangeListener(NodeChangeListener ncl) {
            }

            public void removeNodeChangeListener(NodeChangeListener ncl) {
            }

            public void exportNode(OutputStream os) throws IOException, BackingStoreException {
            }

            public void exportSubtree(OutputStream os) throws IOException, BackingStoreException {
            }
        };
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        contentPane = getContentPane();
        // Read only after MainFrame.prefs has been replaced above, so it comes from the applet
        // properties.
        panelConfiguration = MainFrame.prefs.getInt("mainPanelConfiguration", 3);
        // Must precede the first Messages.getString call, which builds the splash text below.
        Messages.setLocale(getLocale());
        // Splash window shown while init goes on building the interface. It is centred on the
        // screen, and a separate thread disposes it after four seconds, so init never waits for
        // it.
        final JWindow splash = new JWindow();
        Container content = splash.getContentPane();
        JLabel titleLabel = new JLabel("<html><br><center><p style='font-size:30;color:blue'>"
                + Messages.getString("softwareName") + " "
                + Messages.getString("softwareVersion") + "</p><p style='font-size:14;color:rgb(120,150,210)'>"
                + Messages.getString("copyright") + ",   "
                + Messages.getString("softwareDate") + "</p></center></html>");
        Box vbox = Box.createVerticalBox();
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        vbox.add(Box.createHorizontalGlue());
        vbox.add(titleLabel);
        vbox.add(new JLabel("<html><br>" + "www.sailtrack.example" + "<br></html>"));
        vbox.add(Box.createHorizontalGlue());
        content.add(vbox, BorderLayout.SOUTH);
        ImageIcon icon = null;
        try {
            // loadClass reports a missing class as NoClassDefFoundError, which is an Error, so
            // this catch of Exception does not intercept it.
            icon = new ImageIcon((iconResourcesClass == null ? (iconResourcesClass = loadClass("com.beldetec.resources.icons.IconResources")) : iconResourcesClass).getResource("khan.jpg"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        content.add(new JLabel(icon), BorderLayout.CENTER);
        splash.pack();
        // Centres the splash. For example, a 1920x1080 screen and a 400x300 window give the
        // position (760, 390).
        splash.setLocation((int) (screenSize.getWidth() - splash.getWidth()) / 2, (int) (screenSize.getHeight() - splash.getHeight()) / 2);
        splash.setVisible(true);
        Thread wait = new Thread() {

            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                splash.dispose();
            }
        };
        wait.start();
        raceName = getParameter("raceName");
        // Admin mode is on only when the admin parameter equals "true" ignoring case. A missing
        // parameter gives null, and equalsIgnoreCase(null) is false.
        GpsarPro.admin = "true".equalsIgnoreCase(getParameter("admin"));
        GpsarPro.appletMode = true;
        model = new RaceData();
        clock = new PlaybackClock();
        // The model and every view created below share this one clock as their replay source.
        model.replay = clock;
        host = new MapTileController(model, clock);
        launchOptionsFrame = new LaunchOptionsFrame(host);
        launchOptionsFrame.setVisible(false);
        // With no launch2DOption property, the getInt above returns 13, not the 3 passed here.
        host.trackLaunchOption = MainFrame.prefs.getInt("launch2DOption", 3);
        colors = new ColorSettings();
        try {
            // Colour settings come from applet.colors beside the page. If it cannot be read, the
            // error is printed and colors keeps whatever state its constructor set.
            URL location = new URL(getDocumentBase(), "applet.colors");
            colors.load(new BufferedReader(new InputStreamReader(location.openStream())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        host.setSpeedUnitIndex(MainFrame.prefs.getInt("speedUnit", 0));
        host.timeZoneModel.setTimeZone(MainFrame.prefs.getInt("timeZone", 0));
        host.colorSettings = colors;
        FpsPanel[] panels = new FpsPanel[5];
        ViewLayoutPanel viewLayout = new ViewLayoutPanel(1);
        // The controller keeps the layout panel as its set of window slots.
        host.windowSlots = viewLayout;
        CoordinateLabels labels = new CoordinateLabels();
        XYAxisLabels axisLabels = new XYAxisLabels();
        performerFrame = new JFrame();
        performerFrame.setContentPane(new PerformerPanel(model, clock));
        performerFrame.setTitle(Messages.getString("regattaPerformer"));
        performerFrame.pack();
        performerFrame.setVisible(false);
        // Both side frames are aligned to the right edge of the screen. The performer frame sits
        // 500 pixels down and the details frame at the top.
        performerFrame.setLocation(screenSize.width - performerFrame.getWidth(), 500);
        detailsFrame = new JFrame();
        detailsFrame.setContentPane(new ContestResultsPanel(model.contestList));
        detailsFrame.setTitle(Messages.getString("stepDetails"));
        detailsFrame.pack();
        detailsFrame.setLocation(screenSize.width - detailsFrame.getWidth(), 0);
        detailsFrame.setVisible(false);
        ViewMenuBuilder builder = new ViewMenuBuilder(host);
        // The controller shares the builder's name-to-provider map. Every addItem below must run
        // before the slot loop, which looks providers up by name through host.getProvider.
        host.providersByName = builder.itemsByName;
        PainterPool p00 = new PainterPool(new GraphFactory(
                new UtmProjectionProvider(), model, clock, host, labels, axisLabels, "2D - UTM Projection"), builder);
        PainterPool p01 = new PainterPool(new GraphFactory(
                new BasicProjectionProvider(), model, clock, host, labels, axisLabels, "2D - Naive Projection"), builder);
        PainterPool p3 = new PainterPool(new ManchePanel(model.rotation,
                new ImageIcon((iconResourcesClass == null ? (iconResourcesClass = loadClass("com.beldetec.resources.icons.IconResources")) : iconResourcesClass).getResource("manche4.jpg"))), builder);
        PainterPool p4 = new PainterPool(new AltigraphPluginFactory(model, clock), builder);
        PainterPool p5 = new PainterPool(new SpeedgraphFactory(model, clock, host), builder);
        PainterPool p6 = new PainterPool(new DopplerSpeedgraphFactory(model, clock, host), builder);
        PainterPool p7 = new PainterPool(new SatelliteGraphFactory(model, clock), builder);
        PainterPool p8 = new PainterPool(new AccelerationGraphFactory(model, clock, host), builder);
        PainterPool p9 = new PainterPool(new HDoPGraphFactory(model, clock), builder);
        PainterPool p10 = new PainterPool(new AccelerationArrowFactory(model, clock), builder);
        PainterPool p11 = new PainterPool(new DataView(model, clock), builder);
        PainterPool p12 = new PainterPool(new UpwindSpeedGraphFactory(model, clock), builder);
        PainterPool p13 = new PainterPool(new CumulatedUpwindGraphFactory(model, clock), builder);

        // Registration order here is independent of the PainterPool variable numbering, and the
        // manche panel is added last.
        builder.addItem(p00);
        builder.addItem(p01);
        builder.addItem(p5);
        builder.addItem(p11);
        builder.addItem(p6);
        builder.addItem(p8);
        builder.addItem(p4);
        builder.addItem(p7);
        builder.addItem(p9);
        builder.addItem(p10);
        builder.addItem(p12);
        builder.addItem(p13);
        builder.addItem(p3);
        // Fills slots 0 to 4. For slot 2, for example, the key window2 is read with default "Polar
        // Plot", and the provider registered under the resulting name is asked to obtain a view
        // for index 2.
        for (int i = 0; i < panels.length; i++) {
            String s2 = windowNames[i];
            s2 = MainFrame.prefs.get("window" + i, s2);
            panels[i] = host.getProvider(s2).obtain(i);
        }
        viewLayout.setView(4, panels[4]);
        viewLayout.setView(3, panels[3]);
        viewLayout.setView(2, panels[2]);
        viewLayout.setView(1, panels[1]);
        viewLayout.setView(0, panels[0]);
        // The layout is applied only after all five slots hold views; the split weight 0.7 is set
        // afterwards.
        viewLayout.applyLayout(panelConfiguration);
        viewLayout.setSplitWeight(0.7);
        contentPane.setLayout(new BorderLayout());
        JPanel centrePanel = new JPanel();
        centrePanel.setLayout(new BorderLayout());
        centrePanel.add(viewLayout, BorderLayout.CENTER);
        // The control bar receives this applet as its Refreshable, and refresh repaints only this
        // bar.
        bottomBar = new PlayerControlPanel(clock, this);
        centrePanel.add(bottomBar, BorderLayout.SOUTH);
        contentPane.add(centrePanel, BorderLayout.CENTER);
        buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        JLabel logoLabel = new JLabel(new ImageIcon(
                (iconResourcesClass == null
                ? (iconResourcesClass = loadClass(
                "com.beldetec.resources.icons.IconResources")) : iconResourcesClass).getResource(
                "logoGpsarPro1petit.jpg")));
        JLabel copyLabel = new JLabel("<html><b style=\"font-size:11\"> www.sailtrack.example, (C) Paul Martin</b></html>");
        buttonBox.add(logoLabel);
        buttonBox.add(copyLabel);
        buttonBox.add(Box.createHorizontalGlue());
        // Reveals the performer and step-details frames, both created hidden above. The button's
        // visibility comes from the regatta key, default false.
        regattaButton = new JButton();
        regattaButton.setName("observeRegatta");
        regattaButton.setText(Messages.getString("observeRegatta"));
        regattaButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                performerFrame.setVisible(true);
                detailsFrame.setVisible(true);
            }
        });
        // Created here but not added to the button row; start adds it only when the file listing
        // mentions a regatta file.
        stepDetailsButton = new JButton();
        stepDetailsButton.setName("stepDetails");
        stepDetailsButton.setText(Messages.getString("stepDetails"));
        stepDetailsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                detailsFrame.setVisible(true);
            }
        });
        virtualRunButton = new JButton();
        virtualRunButton.setName("showVirtualRunButton");
        virtualRunButton.setText(Messages.getString("showVirtualRunButton"));
        virtualRunButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showVirtualRun(true);
            }
        });
        speedResultsButton = new JButton();
        speedResultsButton.setName("showSpeedResultsButton");
        speedResultsButton.setText(Messages.getString("showSpeedResultsButton"));
        speedResultsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showSpeedResults();
            }
        });
        buttonBox.add(Box.createHorizontalStrut(15));
        buttonBox.add(speedResultsButton);
        buttonBox.add(Box.createHorizontalStrut(15));
        buttonBox.add(regattaButton);
        buttonBox.add(Box.createHorizontalStrut(15));
        buttonBox.add(virtualRunButton);
        // Initial visibility of the optional buttons: regatta and virtual run default to hidden,
        // speed results to shown.
        regattaButton.setVisible(MainFrame.prefs.getBoolean("regatta", false));
        virtualRunButton.setVisible(MainFrame.prefs.getBoolean("virtualRun", false));
        speedResultsButton.setVisible(MainFrame.prefs.getBoolean("speedResults", true));
        contentPane.add(buttonBox, BorderLayout.NORTH);
        // Runs after every labelled component exists.
        Messages.refresh();
    }

    /**
     * Shows the virtual run button once. Later calls return at the flag check, so repeated vrun
     * entries in the listing are harmless here.
     */
    public final void enableVirtualRun() {
        if (virtualRunShown) {
            return;
        }
        virtualRunButton.setVisible(true);
        virtualRunShown = true;
    }

    /**
     * Loading runs on its own thread so start returns quickly. clock.playForward is called at
     * once, without waiting for any file or remote data to arrive.
     */
    @Override
    public void start() {
        Thread load = new Thread() {

            @Override
            public void run() {
                try {
                    // Reads the server's listing of the files/ directory as text, one line at a
                    // time.
                    URL location = new URL(getDocumentBase(), "files/");
                    BufferedReader read = new BufferedReader(new InputStreamReader(location.openStream()));
                    String line = null;
                    // Scan the directory listing for known data file types
                    while ((line = read.readLine()) != null) {
                        System.out.println(line);
                        if (containsIgnoreCase(line, "gpx")) {
                            host.gpxTrackLoader.load(new URL(
                                    location,
                                    extractFileName(line, "gpx")));
                            System.out.println("gpx found=" + extractFileName(line, "gpx"));
                        }
                        if (containsIgnoreCase(line, "sbp")) {
                            host.sbpLoader.load(new URL(
                                    location,
                                    extractFileName(line, "sbp")));
                        }
                        if (containsIgnoreCase(line, "nmea")) {
                            host.nmeaLoader.load(new URL(
                                    location,
                                    extractFileName(line, "nmea")));
                        }
                        if (containsIgnoreCase(line, "sbn")) {
                            host.sbnLoader.load(new URL(
                                    location,
                                    extractFileName(line, "sbn")));
                        }
                        // Adding a component that is already in buttonBox moves it to the end of
                        // the row, so a regatta entry reorders the buttons and appends the
                        // step-details button.
                        if (containsIgnoreCase(line, "regatta")) {
                            buttonBox.add(regattaButton);
                            buttonBox.add(Box.createHorizontalStrut(15));
                            buttonBox.add(stepDetailsButton);
                            host.regattaLoader.load(new URL(location, extractFileName(line, "regatta")));
                        }
                        if (containsIgnoreCase(line, "vrun")) {
                            enableVirtualRun();
                            host.virtualRunLoader.load(new URL(location, extractFileName(line, "vrun")));
                        }
                        if (containsIgnoreCase(line, "maps")) {
                            host.mapsLoader.load(location, extractFileName(line, "maps"));
                        }
                    }
                    // Any exception while reading or loading ends the scan at that line; it is
                    // printed, and the remote sync below still runs.
                    read.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("raceName=" + raceName);
                if (raceName != null) {
                    // Only runs when the raceName parameter was given. If selectId reports the id
                    // unknown, an info message is shown and the thread ends without waking the
                    // sync.
                    RemoteDataSync sync = new RemoteDataSync(model, clock, "http://race-server.example/remotedata/");
                    boolean remote = sync.selectId(raceName);
                    if (!remote) {
                        MainFrame.showInfo(Messages.getString("remoteRaceDoesntExist"));
                        return;
                    }
                    sync.wake();
                }
            }
        };
        load.start();
        clock.playForward();
    }

    /**
     * Only s1 is lowercased, so s2 must already be lowercase to match. Every caller here passes a
     * lowercase literal.
     */
    public static boolean containsIgnoreCase(String s1, String s2) {
        if (s1.toLowerCase().indexOf(s2) >= 0) {
            return true;
        }
        return false;
    }

    // Walks back from the extension to the preceding quote to get the file name
    public static String extractFileName(String line, String ext) {
        int idx = line.toLowerCase().indexOf(ext);
        int start = idx;
        // The loop stops at index 0 without testing it, and the check below handles a quote there.
        // With no quote at all, the result starts at index 0.
        while (start > 0 && line.charAt(start) != '"') {
            start--;
        }
        return line.substring(line.charAt(start) == '"' ? start + 1 : start, idx + ext.length());
    }

    /**
     * Refreshable callback; only the playback control bar is repainted.
     */
    public final void refresh() {
        bottomBar.repaint();
    }

    /**
     * The dialog is built on first use with the virtualRun and track series fetched at that
     * moment, and the same dialog is reused after that. b is passed to setRunning on every call.
     */
    public final void showVirtualRun(boolean b) {
        if (virtualRunDialog == null) {
            virtualRunDialog = new VirtualRunDialog(
                    null,
                    model,
                    model.getSeries("virtualRun"),
                    model.getSeries("track"),
                    clock);
        }
        virtualRunDialog.setRunning(b);
    }

    /**
     * The frame is built once and then reused. setSize after pack replaces the packed size with
     * 800x600, placed at (0, 100). Each call makes it visible again.
     */
    public final void showSpeedResults() {
        if (speedResultsFrame == null) {
            speedResultsFrame = new JFrame();
            speedResultsFrame.setContentPane(new SpeedResultsPanel(null, model.getSeries("track"), clock));
            speedResultsFrame.setTitle(Messages.getString("speedResults"));
            speedResultsFrame.pack();
            speedResultsFrame.setVisible(false);
            speedResultsFrame.setSize(800, 600);
            speedResultsFrame.setLocation(0, 100);
        }
        speedResultsFrame.setVisible(true);
    }

    /**
     * A missing class becomes a NoClassDefFoundError carrying the ClassNotFoundException as its
     * cause, so callers need no checked-exception handling.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
