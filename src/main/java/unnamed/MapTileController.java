package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.AbstractButton;

/**
 * The host of the program's views and settings: the race data, the loaders and savers of every
 * file type, the view slots and their providers, the selected map tool, the 2D launch options, the
 * colour scale, units, time zone and the background map settings. Change listeners hear about
 * unit and time zone changes.
 */
public class MapTileController extends ChangeBroadcaster implements ActionListener
{
	private static final String[] speedUnitNames = { "Knots", "KMH", "MPH", "MPS" };
	private static final String[] speedUnitLabels = { "kn", "km/h", "mph", "m/s" };
	/**
	 * Display units per m/s, in the order of speedUnitNames.
	 */
	private static final double[] speedUnitFactors = { 1.9438444924406046, 3.6, 2.2369362920544025, 1.0 };
	/**
	 * Span in degrees of a static map for googleSize1 to googleSize4.
	 */
	private static final double[] googleScales = { 0.005, 0.01, 0.02, 0.05 };
	/**
	 * Static maps are requested at 512 by 512 pixels. Their middle row, pixel 256, holds the
	 * calibration points.
	 */
	private static final int googleImageSize = 512;

	public RaceData data;

	// loaders, by file group (see FileDialogs)
	public XmlLoader gpxTrackLoader;
	public XmlLoader gpxWaypointLoader;
	public ViewToggle mapsLoader;
	public TrackFileReader2 sbnLoader;
	public NmeaReader nmeaLoader;
	public GpsRecordReader sbpLoader;
	public TrackSelector regattaLoader;
	public UbxReader ubxLoader;
	public RunXmlReader virtualRunLoader;
	public SaxFileLoader vccLoader;

	// savers
	public GpxWriter gpxSaver;
	public GpxWriter gpxTrackSaver;
	public GpxWriter gpxWaypointSaver;
	public FileExporter2 mapsSaver;
	public RunXmlWriter virtualRunSaver;
	public RegattaWriter regattaSaver;
	public RegattaWriter marksSaver;

	// views
	public ViewLayoutPanel windowSlots;
	public HashMap providersByName;

	// map tool
	private int selectedTool = 0;
	private ArrayList modeListeners = new ArrayList();

	// 2D launch options, set by LaunchOptionsFrame
	public int trackLaunchOption = 1;
	public boolean launchColorScale = true;
	public boolean launchFocus = false;
	public int launchStroke = 0;
	public int pointCount;
	private ArrayList pointCountListeners = new ArrayList();

	public ColorSettings colorSettings;

	// units and time zone
	public double speedUnitFactor = speedUnitFactors[0];
	private String speedUnit = speedUnitLabels[0];
	public TimeZoneModel timeZoneModel = TimeZoneModel.shared;

	// background maps
	private int osmZoom = 13;
	private double googleScale = googleScales[0];
	private String googleMapType = "satellite";

	/**
	 * The clock is the race data's replay (data.replay); the views get it from the main frame.
	 */
	public MapTileController(RaceData data, PlaybackClock clock)
	{
		this.data = data;
		// Read once here, and 200 when no number was saved.
		this.pointCount = MainFrame.prefs.getInt("numberOfPointsTrack", 200);

		gpxTrackLoader = new XmlLoader();
		gpxWaypointLoader = new XmlLoader(false, true);
		mapsLoader = new ViewToggle(new TrackAdder(data), data);
		sbnLoader = new TrackFileReader2();
		nmeaLoader = new NmeaReader();
		sbpLoader = new GpsRecordReader();
		regattaLoader = new TrackSelector(data);
		ubxLoader = new UbxReader();
		virtualRunLoader = new RunXmlReader(data);
		vccLoader = new SaxFileLoader();

		// Each track read goes through an ItemRemover, which recalculates it and adds it to the race data.
		ListenerHub[] trackLoaders = { gpxTrackLoader, gpxWaypointLoader, sbnLoader, nmeaLoader, sbpLoader, ubxLoader, vccLoader };
		for (int i = 0; i < trackLoaders.length; i++)
		{
			trackLoaders[i].addItemListener(new ItemRemover(data));
		}
		gpxWaypointLoader.addStepListener(new StepListener()
		{
			public void onStep(Waypoint w)
			{
				// Waypoints go straight into the race data.
				MapTileController.this.data.addItem(w);
			}
		});

		gpxSaver = new GpxWriter(data, true, true);
		gpxTrackSaver = new GpxWriter(data, true, false);
		gpxWaypointSaver = new GpxWriter(data, false, true);
		// One object both loads and saves the maps.
		mapsSaver = mapsLoader;
		virtualRunSaver = new RunXmlWriter(data);
		regattaSaver = new RegattaWriter(data, true);
		marksSaver = new RegattaWriter(data, false);
	}

	public final RaceData getData()
	{
		return data;
	}

	// ///////////////////////// views

	/**
	 * The provider of the given name; when there is none (e.g. a view name saved by another
	 * version), the first provider registered (providersByName keeps the order of registration).
	 */
	public final PainterPool getProvider(String name)
	{
		PainterPool pool = (PainterPool) providersByName.get(name);
		if (pool == null)
		{
			Iterator it = providersByName.values().iterator();
			if (it.hasNext())
				pool = (PainterPool) it.next();
		}
		// Null when no provider is registered at all.
		return pool;
	}

	/**
	 * Puts a view of the named provider in a slot. The view it replaces goes back to its pool,
	 * and the choice is remembered for the next start.
	 */
	public final void selectProvider(int slot, String name)
	{
		FpsPanel old = windowSlots.getView(slot);
		// placeholders have no pool
		if (!(old instanceof SimpleViewPanel))
			old.register();
		windowSlots.setView(slot, getProvider(name).obtain(slot));
		// Saved under "window" plus the slot number, e.g. "window2".
		MainFrame.prefs.put("window" + slot, name);
	}

	/**
	 * Shows the layout of the given index (0 to 10).
	 */
	public final void showLayout(int layout)
	{
		windowSlots.applyLayout(layout);
	}

	// ///////////////////////// map tool

	public final void addModeListener(ModeListener l)
	{
		modeListeners.add(l);
	}

	/**
	 * Selects a map tool (0 to 24, see MapToolbar) and tells every mode listener at once.
	 */
	public final void setSelectedTool(int mode)
	{
		// Set before the listeners run, as each one is given this controller to read the tool
		// from.
		selectedTool = mode;
		for (int i = 0; i < modeListeners.size(); i++)
		{
			((ModeListener) modeListeners.get(i)).applyViewMode(this);
		}
	}

	public final int getSelectedTool()
	{
		return selectedTool;
	}

	// ///////////////////////// 2D launch options

	public final void addPointCountListener(RegattaPanel p)
	{
		pointCountListeners.add(p);
		// a map built later gets the number already set
		p.updatePointCount();
	}

	/**
	 * Number of points drawn per track in the 2D views.
	 */
	public final void setPointCount(int n)
	{
		// Set before any panel is told.
		pointCount = n;
		for (int i = 0; i < pointCountListeners.size(); i++)
		{
			((RegattaPanel) pointCountListeners.get(i)).updatePointCount();
		}
	}

	// ///////////////////////// units

	/**
	 * Selects the speed unit by its menu name: Knots, KMH, MPH or MPS (any case). Other names are
	 * ignored.
	 */
	public final void setSpeedUnit(String name)
	{
		for (int i = 0; i < speedUnitNames.length; i++)
		{
			// The first match wins. No match leaves the unit unchanged and sends no event.
			if (speedUnitNames[i].equalsIgnoreCase(name))
			{
				setSpeedUnitIndex(i);
				return;
			}
		}
	}

	/**
	 * Selects the speed unit by index: 0 knots, 1 km/h, 2 mph, 3 m/s.
	 */
	public final void setSpeedUnitIndex(int index)
	{
		// An out-of-range index changes nothing and sends no event.
		if (index < 0 || index >= speedUnitFactors.length)
			return;
		speedUnitFactor = speedUnitFactors[index];
		speedUnit = speedUnitLabels[index];
		fireStateChanged();
	}

	/**
	 * The label of the speed unit, written after the numbers.
	 */
	public final String getSpeedUnit()
	{
		return speedUnit;
	}

	// ///////////////////////// background maps

	/**
	 * "osmSize1" to "osmSize8" select the tile zoom 11 to 18.
	 */
	public final void setOsmSize(String name)
	{
		try
		{
			// E.g. "osmSize5" gives 15.
			osmZoom = 10 + Integer.parseInt(name.substring("osmSize".length()));
		}
		catch (RuntimeException e)
		{
			// not an OSM size name: the zoom stays
		}
	}

	/**
	 * "googleSize1" to "googleSize4" select the span of a static map.
	 */
	public final void setGoogleSize(String name)
	{
		try
		{
			// E.g. "googleSize2" gives index 1, a span of 0.01. "googleSize0" or "googleSize5"
			// fall outside the array and are caught, so the span stays.
			googleScale = googleScales[Integer.parseInt(name.substring("googleSize".length())) - 1];
		}
		catch (RuntimeException e)
		{
			// not a Google size name: the span stays
		}
	}

	/**
	 * "googleTypeSatellite", "googleTypeRoadmap", "googleTypeTerrain" or "googleTypeHybrid".
	 */
	public final void setGoogleMapType(String name)
	{
		if (name.startsWith("googleType"))
			googleMapType = name.substring("googleType".length()).toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Span in degrees of a static map.
	 */
	public final double getGoogleScale()
	{
		return googleScale;
	}

	/**
	 * The map type of the static maps: satellite, roadmap, terrain or hybrid.
	 */
	public final String getGoogleMapType()
	{
		return googleMapType;
	}

	/**
	 * Removes every background map.
	 */
	public final void clearMaps()
	{
		data.resetSeries("map");
	}

	private static String coordinate(double d)
	{
		// Locale.US keeps a decimal point, not a comma, in the URL, e.g. 43.1234567 gives
		// "43.123457".
		return String.format(Locale.US, "%.6f", d);
	}

	/**
	 * The OSM tile x, y at zoom z, placed by the west and east ends of its middle row.
	 */
	private static String osmTileUrl(int z, int x, int y)
	{
		// This exact text is also what shownMaps compares to find tiles already added.
		return "http://tile.openstreetmap.org/" + z + "/" + x + "/" + y + ".png";
	}

	public static MapOverlay createOsmTile(int z, int x, int y) throws MalformedURLException
	{
		double n = Math.pow(2, z);
		URL url = new URL(osmTileUrl(z, x, y));
		double lonW = x / n * 360 - 180;
		double lonE = (x + 1) / n * 360 - 180;
		// Latitude of the tile's middle row, y + 0.5 on the Mercator grid.
		double latMid = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 0.5) / n))));
		// A tile is 256 pixels square. Pixels (0, 128) and (256, 128), the ends of the middle row,
		// are placed at lonW and lonE on latMid. E.g. z = 1, x = 1 gives lonW 0 and lonE 180.
		return new MapOverlay(url, 0d, 128d, 256d, 128d, new GeoPoint2(lonW, latMid, 0d), new GeoPoint2(lonE, latMid, 0d), 50);
	}

	/**
	 * A static map centred on (lon, lat): it covers the centre +/- 0.9 span in longitude, and its
	 * left and right middle pixels are placed there.
	 */
	public static MapOverlay createGoogleMap(double lon, double lat, double span, String mapType) throws MalformedURLException
	{
		URL url = new URL("http://maps.google.com/staticmap?center="
				+ coordinate(lat) + "," + coordinate(lon)
				+ "&span=" + span + "," + span + "&size=" + googleImageSize + "x" + googleImageSize
				+ "&maptype=" + mapType
				+ "&key=MAPS_API_KEY");
		// Pixels (0, 256) and (512, 256) are placed at lon minus and plus 0.9 span, so a map
		// counts as 1.8 spans wide. E.g. span 0.01 at lon 5.0 gives 4.991 to 5.009.
		return new MapOverlay(url, 0d, googleImageSize / 2, googleImageSize, googleImageSize / 2,
				new GeoPoint2(lon - span * 0.9, lat, 0d), new GeoPoint2(lon + span * 0.9, lat, 0d), 50);
	}

	private static int tileX(double lon, double n)
	{
		// Same column formula as GridMode, e.g. lon 0 at n = 8192 gives 4096.
		return (int) Math.floor((lon + 180) / 360 * n);
	}

	private static int tileY(double lat, double n)
	{
		double phi = Math.toRadians(lat);
		// Latitude 0 gives row n / 2, and rows grow towards the south.
		return (int) Math.floor((1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * n);
	}

	/**
	 * Adds the OSM tiles of the selected zoom over the tracks, in a thread of its own: with full,
	 * every tile of the tracks' rectangle, otherwise only the tiles that hold track points. Tiles
	 * already shown are not added again. Nothing is done before a track gives an extent.
	 */
	public final void refreshOsmTiles(final boolean full)
	{
		if (!data.hasExtent())
			return;
		// Read once, so a zoom change during the fetch cannot mix zooms.
		final int z = osmZoom;
		new Thread()
		{
			public void run()
			{
				double n = Math.pow(2, z);
				int x0 = tileX(data.minX, n);
				int x1 = tileX(data.maxX, n);
				// tile rows grow southwards
				int y0 = tileY(data.maxY, n);
				int y1 = tileY(data.minY, n);
				// Kept as "x/y" keys in a set, so many points in one tile ask for it only once.
				HashSet tiles = new HashSet();
				if (full)
				{
					// E.g. three columns by two rows give six tiles.
					for (int x = x0; x <= x1; x++)
						for (int y = y0; y <= y1; y++)
							tiles.add(x + "/" + y);
				}
				else
				{
					ArrayList tracks = data.getSeries("track").items;
					for (int t = 0; t < tracks.size(); t++)
					{
						Track track = (Track) tracks.get(t);
						for (int i = 0; i < track.getPointCount(); i++)
						{
							TrackPoint p = track.getPoint(i);
							tiles.add(tileX(p.longitude, n) + "/" + tileY(p.latitude, n));
						}
					}
				}
				// Taken once before adding anything. The key set already keeps the new tiles from
				// repeating.
				HashSet shown = shownMaps();
				for (Iterator it = tiles.iterator(); it.hasNext();)
				{
					String[] xy = ((String) it.next()).split("/");
					int x = Integer.parseInt(xy[0]);
					int y = Integer.parseInt(xy[1]);
					if (shown.contains(osmTileUrl(z, x, y)))
						continue;
					try
					{
						data.addItem(createOsmTile(z, x, y));
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Adds static maps of the selected span and type over the tracks' rectangle, in a thread of
	 * its own. Their centres are 1.8 span apart in longitude and 1.17 span in latitude, the size of
	 * the part of a map that is placed.
	 */
	public final void refreshGoogleTiles()
	{
		if (!data.hasExtent())
			return;
		// Read once, so a menu change during the fetch cannot mix spans or types.
		final double span = googleScale;
		final String type = googleMapType;
		new Thread()
		{
			public void run()
			{
				// 1.8 spans match the width placed by createGoogleMap, lon plus or minus 0.9 span.
				double stepLon = span * 1.8;
				double stepLat = span * 1.17;
				// Centres start half a step in from the minimum and go on while a map's near edge
				// is below the maximum, so the last row and column may pass it. E.g. span 0.01
				// (step 0.018) over lon 5.0 to 5.03 gives centres 5.009 and 5.027.
				for (double lat = data.minY + stepLat / 2; lat - stepLat / 2 < data.maxY; lat += stepLat)
				{
					for (double lon = data.minX + stepLon / 2; lon - stepLon / 2 < data.maxX; lon += stepLon)
					{
						try
						{
							data.addItem(createGoogleMap(lon, lat, span, type));
						}
						catch (MalformedURLException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	private HashSet shownMaps()
	{
		HashSet urls = new HashSet();
		ArrayList maps = data.getSeries("map").items;
		for (int i = 0; i < maps.size(); i++)
		{
			// Every item of the "map" series must be a MapOverlay, or this cast fails.
			urls.add(((MapOverlay) maps.get(i)).url.toString());
		}
		return urls;
	}

	// ///////////////////////// menu radio items

	/**
	 * Radio items of the main menu, told apart by their component names; the choice is saved in
	 * the preferences read at the next start.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// The source must be a button, and its component name picks the branch.
		String name = ((AbstractButton) e.getSource()).getName();
		if (name.startsWith("osmSize"))
		{
			setOsmSize(name);
			// GridMode.getZoom reads this saved name, so its hover box uses the same zoom.
			MainFrame.prefs.put("osmSizePref", name);
		}
		else if (name.startsWith("googleSize"))
		{
			setGoogleSize(name);
			MainFrame.prefs.put("googleSizePref", name);
		}
		else if (name.startsWith("googleType"))
		{
			setGoogleMapType(name);
			MainFrame.prefs.put("googleTypePref", name);
		}
		else if (name.startsWith("UT"))
		{
			// The rest of the name is the hour offset, e.g. "UT2" gives 2.
			int hours = Integer.parseInt(name.substring(2));
			timeZoneModel.setTimeZone(hours);
			MainFrame.prefs.putInt("timeZone", hours);
			// Time zone changes are broadcast here, while unit changes are broadcast by
			// setSpeedUnitIndex.
			fireStateChanged();
		}
		else
		{
			for (int i = 0; i < speedUnitNames.length; i++)
			{
				// The case must match exactly here, unlike in setSpeedUnit, so only the menu names
				// are saved.
				if (speedUnitNames[i].equals(name))
				{
					setSpeedUnit(name);
					MainFrame.prefs.put("unitPref", name);
				}
			}
		}
	}
}
