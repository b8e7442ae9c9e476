/*
 * Builds the application's Swing menu bar and routes menu clicks to the map controller, the main
 * frame and the file dialogs. The constructor builds each menu from a string array of keys, where
 * null marks a separator, and names every item by its key so that actionPerformed can dispatch on
 * getName. Radio submenus for map tile size, map type, speed unit, time zone and inactivity read
 * their starting choice from MainFrame.prefs and pass it to the controller before the items are
 * built. The file, maps, regatta and virtual run menus end with a recent-file list that
 * refreshMenu rebuilds. A recent entry is named by its full path, and actionPerformed treats any
 * name with a '.' as such a path and loads it by extension.
 */
package unnamed;

import com.beldetec.core.main.GpsarPro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Listens to its own plain menu items and recent-file entries, while the radio items for size,
 * type, unit and time zone report to the controller instead.
 */
public final class MainMenuBar extends JMenuBar implements ActionListener {
	private MapTileController controller;

	private MainFrame frame;

	/**
	 * Constants for main menu creation
	 */

	private static final String[] fileMenuItems = { "open", "openSirf", "openBin", "openUbx", "openVCC", "openNmea", null, "openWayPoints", null, "saveTracks", "saveTracksOnly", "saveWayPointsOnly", null, "exportSrt", null, "quit" };

	/**
	 * Its length, with separators counted, is the number of fixed maps-menu entries that
	 * addRecentFiles keeps, so changing it moves where the recent files start.
	 */
	private static final String[] mapMenuItems = { "loadMap", "saveMaps", null, "createMap", "movePoints", "moveMap", null, "clearMaps" };

	/**
	 * Added ahead of mapMenuItems only for admin, and then its two slots, the second a separator,
	 * are added to the fixed count.
	 */
	private static final String[] serverMapMenuItems = { "sendMapsToServer", null };

	private static final String[] regattaMenuItems = { "defineRegatta", "observeRegatta", "defineAndObserve", "stepDetails", null, "loadRegatta", "saveRegatta" };

	private static final String[] speedMenuItems = { "speedResults", "jibeAnalyzor", "tackAnalyzor" };

	private static final String[] inspectorMenuItems = { "latLong", "xY" };

	private static final String[] infoMenuItems = { "infoTitle" };

	private static final String[] settingsMenuItems = { "colorsToSpeed", null, "view2DSettings" };

	private static final String[] virtualRunMenuItems = { "setVirtualRun", "adjustVirtualRun", null, "loadVirtualRun", "saveVirtualRun", null, "launchVirtualRun" };

	private static final String[] liveMenuItems = { "liveManager" };

	private static final String[] googleMenuItems = { "mapTracks", null, "addGoogle" };

	private static final String[] osmMenuItems = { "creativeCommons", null, "mapOsmTracks", "mapOsmTracksFull", null, "addOsm" };

	/**
	 * These four menus are kept as fields because refreshMenu rebuilds their recent-file tails
	 * after construction.
	 */
	private JMenu fileMenu;

	private JMenu mapsMenu;

	private JMenu regattaMenu;

	private JMenu virtualRunMenu;

	public MainMenuBar(MapTileController controller, MainFrame frame) {
		FileDialogs.addRecentListener(this);
		this.controller = controller;
		this.frame = frame;
		// //////////////////////Files
		fileMenu = createMenu("file");
		addMenuItems(fileMenu, fileMenuItems, this);
		add(fileMenu);

		// //////////////////////Maps
		mapsMenu = createMenu("maps");
		// When GpsarPro.admin is set, the server items come first in the maps menu. addRecentFiles
		// counts them as fixed entries for the same reason.
		if (GpsarPro.admin)
			addMenuItems(mapsMenu, serverMapMenuItems, this);
		addMenuItems(mapsMenu, mapMenuItems, this);
		add(mapsMenu);

		// ////////////////////////Osm
		JMenu osmMenu = createMenu("osm");
		addMenuItems(osmMenu, osmMenuItems, this);
		JMenu osmSizeMenu = createMenu("osmSize");
		String[] osmSizes = { "osmSize1", "osmSize2", "osmSize3", "osmSize4", "osmSize5", "osmSize6", "osmSize7", "osmSize8" };
		ButtonGroup osmSizeGroup = new ButtonGroup();
		// The stored key defaults to osmSize3, and the controller receives it before any item
		// exists. The item whose key matches it, ignoring case, starts selected. A stored value
		// that matches no key selects nothing.
		String osmSize = MainFrame.prefs.get("osmSizePref", osmSizes[2]);
		controller.setOsmSize(osmSize);
		for (int i = 0; i < osmSizes.length; i++) {
			JRadioButtonMenuItem mi;
			mi = new JRadioButtonMenuItem(Messages.getString(osmSizes[i]));
			// The name is the untranslated key, so a listener can tell the choice apart whatever
			// the label language.
			mi.setName(osmSizes[i]);
			osmSizeGroup.add(mi);
			osmSizeMenu.add(mi);
			mi.setSelected(osmSize.equalsIgnoreCase(osmSizes[i]));
			mi.addActionListener(controller);
		}
		osmMenu.add(osmSizeMenu);
		add(osmMenu);

		// ///////////////////////Google Maps
		JMenu googleMenu = createMenu("google");
		addMenuItems(googleMenu, googleMenuItems, this);
		JMenu googleSizeMenu = createMenu("googleSize");
		String[] googleSizes = { "googleSize1", "googleSize2", "googleSize3", "googleSize4" };
		ButtonGroup googleSizeGroup = new ButtonGroup();
		// Same pattern as the OSM sizes, defaulting to googleSize1.
		String googleSize = MainFrame.prefs.get("googleSizePref", googleSizes[0]);
		controller.setGoogleSize(googleSize);
		for (int i = 0; i < googleSizes.length; i++) {
			JRadioButtonMenuItem googleSizeItem = new JRadioButtonMenuItem(Messages.getString(googleSizes[i]));
			googleSizeItem.setName(googleSizes[i]);
			googleSizeGroup.add(googleSizeItem);
			googleSizeMenu.add(googleSizeItem);
			googleSizeItem.setSelected(googleSize.equalsIgnoreCase(googleSizes[i]));
			googleSizeItem.addActionListener(controller);
		}
		googleMenu.add(googleSizeMenu);
		JMenu googleTypeMenu = createMenu("googleType");
		String[] googleTypes = { "googleTypeSatellite", "googleTypeRoadmap", "googleTypeTerrain", "googleTypeHybrid" };
		ButtonGroup googleTypeGroup = new ButtonGroup();
		// Defaults to the satellite type and is pushed to the controller before its items are
		// built.
		String googleType = MainFrame.prefs.get("googleTypePref", googleTypes[0]);
		controller.setGoogleMapType(googleType);
		for (int i = 0; i < googleTypes.length; i++) {
			JRadioButtonMenuItem googleTypeItem = new JRadioButtonMenuItem(Messages.getString(googleTypes[i]));
			googleTypeItem.setName(googleTypes[i]);
			googleTypeGroup.add(googleTypeItem);
			googleTypeMenu.add(googleTypeItem);
			googleTypeItem.setSelected(googleType.equalsIgnoreCase(googleTypes[i]));
			googleTypeItem.addActionListener(controller);
		}
		googleMenu.add(googleTypeMenu);
		// The Google menu is always built and the controller always receives the stored size and
		// type, but the menu is added to the bar only for admin.
		if (GpsarPro.admin)
			add(googleMenu);

		// ///////////////////////Regattas
		regattaMenu = createMenu("regatta");
		addMenuItems(regattaMenu, regattaMenuItems, this);
		add(regattaMenu);

		virtualRunMenu = createMenu("virtualRun");
		addMenuItems(virtualRunMenu, virtualRunMenuItems, this);
		add(virtualRunMenu);

		// ///////////////////////////Speed
		JMenu speedMenu = createMenu("speedMenu");
		addMenuItems(speedMenu, speedMenuItems, this);
		add(speedMenu);

		// /////////////////////////Settings
		JMenu settingsMenu = createMenu("settings");
		JMenu speedUnitMenu = createMenu("speedUnitSetting");
		String[] speedUnits = { "Knots", "KMH", "MPH", "MPS" };
		ButtonGroup speedUnitGroup = new ButtonGroup();
		String speedUnit = MainFrame.prefs.get("unitPref", speedUnits[0]);
		controller.setSpeedUnit(speedUnit);
		for (int i = 0; i < speedUnits.length; i++) {
			// The label is looked up under "unit" plus the unit while the name stays bare. For
			// example, the label comes from "unitKMH" and the name is "KMH".
			JRadioButtonMenuItem speedUnitItem = new JRadioButtonMenuItem(Messages.getString("unit" + speedUnits[i]));
			speedUnitItem.setName(speedUnits[i]);
			speedUnitGroup.add(speedUnitItem);
			speedUnitMenu.add(speedUnitItem);
			speedUnitItem.setSelected(speedUnit.equalsIgnoreCase(speedUnits[i]));
			speedUnitItem.addActionListener(controller);
		}
		settingsMenu.add(speedUnitMenu);
		JMenu timeZoneMenu = createMenu("timeSetting");
		ButtonGroup timeZoneGroup = new ButtonGroup();
		// Stored as a whole-hour offset from GMT, defaulting to 0.
		int timeZone = MainFrame.prefs.getInt("timeZone", 0);

		// Builds 29 items for offsets -14 through +14. For i = -3 the label is the universalTime
		// text followed by "-3", the minus sign coming from the number itself. For i = 2 the label
		// gets an explicit "+2" plus the summer-time note. The names are "UT-3" and "UT2".
		for (int i = -14; i <= 14; i++) {
			String name;
			if (i == 0) {
				name = "GMT";
			} else if (i < 0) {
				name = Messages.getString("universalTime") + i;
			} else {
				name = Messages.getString("universalTime") + "+" + i;
			}
			if (i == 1)
				name += " " + Messages.getString("frenchWinterTime");
			else if (i == 2)
				name += " " + Messages.getString("frenchSummerTime");
			JRadioButtonMenuItem timeZoneItem = new JRadioButtonMenuItem(name);
			timeZoneItem.setName("UT" + i);
			timeZoneGroup.add(timeZoneItem);
			timeZoneItem.setSelected(i == timeZone);
			timeZoneItem.addActionListener(controller);
			timeZoneMenu.add(timeZoneItem);
		}
		// Runs after the items are built, and a stored value outside -14..14 selects no item but
		// is still passed to the model.
		controller.timeZoneModel.setTimeZone(timeZone);
		settingsMenu.add(timeZoneMenu);

		JMenuItem proxySetting = new JMenuItem(Messages.getString("proxySetting"));
		proxySetting.setName("proxySetting");
		proxySetting.addActionListener(this);
		settingsMenu.add(proxySetting);

		JMenu inactivityMenu = createMenu("inactivityDuration");
		String[] durationKeys = { "duration1", "duration2", "duration5", "duration10", "duration60", "duration3600" };
		// These are durations in milliseconds, matched by position with durationKeys; for example,
		// "duration5" maps to 5005. An item is preselected only when the stored maximum equals one
		// of these values exactly.
		long[] durations = { 1005L, 2005L, 5005L, 10005L, 60000L, 3600000L };
		ButtonGroup inactivityGroup = new ButtonGroup();
		long maxNoDataDuration = MainFrame.getMaxNoDataDuration();
		for (int i = 0; i < durationKeys.length; i++) {
			JRadioButtonMenuItem inactivityItem = new JRadioButtonMenuItem(Messages.getString(durationKeys[i]));
			inactivityItem.setName(osmSizes[i]);
			inactivityGroup.add(inactivityItem);
			inactivityMenu.add(inactivityItem);

			inactivityItem.setSelected(maxNoDataDuration == durations[i]);
			// The loop index is captured in a final object so the listener can read it later. durations
			// is never reassigned, so the anonymous class can use it.
			final Integer index = new Integer(i);
			inactivityItem.addActionListener(new ActionListener() {
				public final void actionPerformed(ActionEvent e) {
					// Stores the duration at the captured position, so choosing the third item
					// sets 5005.
					MainFrame.setMaxNoDataDuration(durations[index.intValue()]);
				}
			});
		}
		settingsMenu.add(inactivityMenu);

		addMenuItems(settingsMenu, settingsMenuItems, this);
		add(settingsMenu);

		// ///////////////////Inspectors
		JMenu inspectorsMenu = createMenu("inspectors");
		addMenuItems(inspectorsMenu, inspectorMenuItems, this);
		add(inspectorsMenu);

		JMenu liveMenu = createMenu("live");
		addMenuItems(liveMenu, liveMenuItems, this);
		add(liveMenu);

		// ///////////////////Credit
		JMenu infoMenu = createMenu("infoMenu");
		addMenuItems(infoMenu, infoMenuItems, this);
		add(infoMenu);

		// Runs after all four recent-file menus exist, so each gets its recent list at startup.
		refreshAllMenus();
	}

	/**
	 * @param menuName
	 *            Name of the menu parameter in bundle
	 */
	private static JMenu createMenu(String menuName) {
		JMenu menu = new JMenu();
		// The key becomes the component name, and the menu, created without text, is handed with
		// its key to Messages.register.
		menu.setName(menuName);
		Messages.register(menu, menuName);
		return menu;
	}

	public final void refreshMenu(int fileDialogType) {
		// Maps a recent-file type to its menu and fixed item array: 0 is the file menu, 1 maps, 2
		// regatta and 3 virtual run. Any other value leaves the menus unchanged. The same number
		// indexes FileDialogs.recentFiles.
		switch (fileDialogType) {
		case 0:
			addRecentFiles(fileMenu, fileMenuItems, 0);
			break;
		case 1:
			addRecentFiles(mapsMenu, mapMenuItems, 1);
			break;
		case 2:
			addRecentFiles(regattaMenu, regattaMenuItems, 2);
			break;
		case 3:
			addRecentFiles(virtualRunMenu, virtualRunMenuItems, 3);
			break;
		}

	}

	private void refreshAllMenus() {
		// Covers exactly the four types handled by refreshMenu.
		for (int i = 0; i < 4; i++) {
			refreshMenu(i);
		}
	}

	private void addRecentFiles(JMenu menu, String[] items, int type) {
		// The fixed entries equal the array length with separators counted, because addMenuItems
		// adds one separator component per null. For the file menu that is 16.
		int count = items.length;
		// The server items exist in the maps menu only when GpsarPro.admin is set, so they count as
		// static only then.
		if (type == 1 && GpsarPro.admin)
			count += serverMapMenuItems.length;
		int n = menu.getItemCount();
		// Deletes everything after the fixed entries by removing at index count again and again,
		// since each removal shifts the next item down. For example, with 16 fixed items and 21
		// present, five removals at index 16 leave the original 16. When n is not above count,
		// nothing is removed.
		for (int i = 0; i < n - count; i++) {
			menu.remove(count);
		}
		// An empty slot holds the text "null". Whether the separator appears depends on the first
		// slot alone.
		if (!FileDialogs.recentFiles[type][0].equals("null"))
			menu.addSeparator();
		// Reads 15 slots of recentFiles[type], and each filled slot becomes an item labelled with
		// its 1-based slot number and the text after the last '/'. For example, slot 0 holding
		// "/data/race.xyz" shows "1 race.xyz" and keeps the full path as its name for
		// actionPerformed.
		for (int i = 0; i < 15; i++) {
			if (!FileDialogs.recentFiles[type][i].equals("null")) {
				String s = FileDialogs.recentFiles[type][i];
				int j = s.lastIndexOf('/');
				JMenuItem mi = new JMenuItem("" + (i + 1) + " " + s.substring(j + 1));
				mi.setName(s);
				mi.addActionListener(this);
				menu.add(mi);
			}
		}
	}

	private void addMenuItems(JMenu menu, String[] items, ActionListener al) {
		for (int i = 0; i < items.length; i++) {
			// A null entry becomes a separator, which still counts as a menu item for
			// addRecentFiles.
			if (items[i] == null)
				menu.addSeparator();
			else
				menu.add(createMenuItem(items[i], al));
		}
	}

	private static JMenuItem createMenuItem(String name, ActionListener al) {
		JMenuItem mi;
		// A leading '#' is stripped and yields a check box item, so "#key" is named and registered
		// as "key".
		if (name.charAt(0) == '#') {
			name = name.substring(1);
			mi = new JCheckBoxMenuItem();
		} else {
			mi = new JMenuItem();
		}
		mi.setName(name);
		Messages.register(mi, name);
		// With a null listener the item has no handler.
		if (al != null)
			mi.addActionListener(al);
		return mi;
	}

	public final void actionPerformed(ActionEvent e) {
		String s;
		String name;
		int i;
		// Dispatch uses the component name set at creation, not the visible label.
		name = ((AbstractButton) e.getSource()).getName();
		// Any name containing a '.' is handled as a recent file. The extension is taken as the
		// text after the last '.' in the whole path.
		i = name.lastIndexOf('.');
		if (i >= 0) {
			s = name.substring(i + 1);
			int index = 0;
			// Scans every extension group, and the last group that lists the extension, compared
			// ignoring case, wins. If no group lists it, index stays 0 and the file is recorded
			// and loaded as group 0.
			for (int j = 0; j < FileDialogs.extensionGroups.length; j++) {
				for (int k = 0; k < FileDialogs.extensionGroups[j].length; k++) {
					if (s.equalsIgnoreCase(FileDialogs.extensionGroups[j][k])) {
						index = j;
					}
				}
			}
			File f = new File(name);
			// The file is moved into the recent slot mapped from its group before loading starts.
			FileDialogs.addRecentFile(name, FileDialogs.recentSlots[index]);
			// Groups with no case here, such as 2, are recorded as recent but not loaded.
			switch (index) {
			case 0:
				FileDialogs.loadFileWithProgress(controller.gpxTrackLoader, f);
				break;
			case 1:
				FileDialogs.loadFileWithProgress(controller.mapsLoader, f);
				break;
			case 3:
				FileDialogs.loadFileWithProgress(controller.sbnLoader, f);
				break;
			case 4:
				FileDialogs.loadFileWithProgress(controller.nmeaLoader, f);
				break;
			case 5:
				FileDialogs.loadFileWithProgress(controller.sbpLoader, f);
				break;
			case 6:
				FileDialogs.loadFileWithProgress(controller.regattaLoader, f);
				break;
			case 7:
				FileDialogs.loadFileWithProgress(controller.ubxLoader, f);
				break;
			case 8:
				FileDialogs.loadFileWithProgress(controller.virtualRunLoader, f);
				break;
			case 11:
				FileDialogs.loadFileWithProgress(controller.vccLoader, f);
				break;
			default:
			}
		}
		// ////////////File Actions
		if (name.equals("quit")) {
			System.exit(0);
		}
		if (name.equals("exportSrt")) {
			new SpeedReportWriter(frame.data, frame.clock);
		}
		if (name.equals("openWayPoints")) {
			// The number passed is the extension group, the same index used for recent files
			// above, such as 11 for VCC or 4 for NMEA.
			FileDialogs.chooseFiles(controller.gpxWaypointLoader, 0, true, true);
		}
		if (name.equals("open")) {
			FileDialogs.chooseFiles(controller.gpxTrackLoader, 0, true, true);
		}
		if (name.equals("openVCC")) {
			FileDialogs.chooseFiles(controller.vccLoader, 11, true, true);
		}
		if (name.equals("openSirf")) {
			FileDialogs.chooseFiles(controller.sbnLoader, 3, true, true);
		}
		if (name.equals("openBin")) {
			FileDialogs.chooseFiles(controller.sbpLoader, 5, true, true);
		}
		if (name.equals("openUbx")) {
			FileDialogs.chooseFiles(controller.ubxLoader, 7, true, true);
		}
		if (name.equals("openNmea")) {
			FileDialogs.chooseFiles(controller.nmeaLoader, 4, true, true);
		}
		if (name.equals("saveTracks")) {
			// The three GPX saves differ only in the saver they hand over, all with group 0.
			FileExporter.saveInBackground(controller.gpxSaver, 0, true);
		}
		if (name.equals("saveTracksOnly")) {
			FileExporter.saveInBackground(controller.gpxTrackSaver, 0, true);
		}
		if (name.equals("saveWayPointsOnly")) {
			FileExporter.saveInBackground(controller.gpxWaypointSaver, 0, true);
		}

		// /////////////////////Map Actions
		if (name.equals("loadMap")) {
			FileDialogs.chooseFiles(controller.mapsLoader, 1, true, true);
		}

		if (name.equals("saveMaps")) {
			FileExporter.saveInBackground(controller.mapsSaver, 1, true);
		}

		if (name.equals("clearMaps")) {
			controller.clearMaps();
		}
		if (name.equals("createMap")) {
			// Needs positioned data. Without it, an info message is shown and the handler returns
			// early.
			if (!frame.data.hasExtent()) {
				MainFrame.showInfo(Messages.getString("unpositionned"));
				return;
			}
			FileSelection f = new FileSelection();

			// The chooser is opened for group 2 with false as its last argument, and the chosen
			// file is then read from f.file.
			FileDialogs.showFileChooser(f, 2, false);

			controller.mapsLoader.loadMap(f.file);
		}
		if (name.equals("sendMapsToServer")) {
			// Starts in the directory stored under the maps filter name, or an empty path if none
			// is stored.
			String defaultDirectory = MainFrame.prefs.get(FileDialogs.filterNames[1], "");
			JFileChooser jfc = new JFileChooser(defaultDirectory);

			jfc.setMultiSelectionEnabled(false);
			jfc.addChoosableFileFilter(new ExtensionFileFilter(FileDialogs.extensionGroups[1], Messages.getString(FileDialogs.filterNames[1])));
			int result = jfc.showOpenDialog(null);
			if (result == JFileChooser.APPROVE_OPTION) {
				// Only the file's name plus a newline is sent, tagged 1, with the shared id.
				DataUploader.sendPacket(jfc.getSelectedFile().getName() + "\n", 1, RemoteDataSync.currentIdShared);
			}
		}
		if (name.equals("mapOsmTracks")) {
			controller.refreshOsmTiles(false);
		}
		if (name.equals("mapOsmTracksFull")) {
			controller.refreshOsmTiles(true);
		}
		if (name.equals("mapTracks")) {
			controller.refreshGoogleTiles();
		}
		if (name.equals("addGoogle")) {
			if (!frame.data.hasExtent()) {
				MainFrame.showInfo(Messages.getString("unpositionned"));
				return;
			}
			// Tool numbers used here: 23 places Google tiles, 24 OSM tiles, 1 moves points, 2
			// moves the map, and 19 and 20 set and adjust the virtual run.
			controller.setSelectedTool(23);
		}
		if (name.equals("addOsm")) {
			if (!frame.data.hasExtent()) {
				MainFrame.showInfo(Messages.getString("unpositionned"));
				return;
			}
			controller.setSelectedTool(24);
		}
		if (name.equals("movePoints")) {
			controller.setSelectedTool(1);
		}
		if (name.equals("moveMap")) {
			controller.setSelectedTool(2);
		}
		if (name.equals("setVirtualRun")) {
			if (!frame.data.hasExtent()) {
				MainFrame.showInfo(Messages.getString("unpositionned"));
				return;
			}
			controller.setSelectedTool(19);
		}
		if (name.equals("adjustVirtualRun")) {
			controller.setSelectedTool(20);
		}
		if (name.equals("saveVirtualRun")) {
			FileExporter.saveInBackground(controller.virtualRunSaver, 8, true);
		}
		if (name.equals("loadVirtualRun")) {
			FileDialogs.chooseFiles(controller.virtualRunLoader, 8, true, true);
		}
		if (name.equals("launchVirtualRun")) {
			frame.setVirtualRun(true);
		}
		// ///////////////Data inspectors
		if (name.equals("latLong")) {
			frame.showLatLongWindow();
		}
		if (name.equals("xY")) {
			frame.showXYWindow();
		}
		// ///////////////Regatta Actions
		if (name.equals("loadRegatta")) {
			FileDialogs.chooseFiles(controller.regattaLoader, 6, true, true);
		}
		if (name.equals("saveRegatta")) {
			FileExporter.saveInBackground(controller.regattaSaver, 6, true);
		}
		if (name.equals("saveMarks")) {
			FileExporter.saveInBackground(controller.marksSaver, 6, true);
		}
		if (name.equals("defineRegatta")) {
			frame.showRegattaDefiner();
		}
		if (name.equals("observeRegatta")) {
			frame.showRegattaPerformer();
		}
		if (name.equals("defineAndObserve")) {
			// Opens both windows, the definer first.
			frame.showRegattaDefiner();
			frame.showRegattaPerformer();
		}
		if (name.equals("stepDetails")) {
			frame.showStepDetails();
		}
		// //////////////Speed Actions
		if (name.equals("speedResults")) {
			frame.showSpeedResults();
		}
		if (name.equals("jibeAnalyzor")) {
			frame.showJibeAnalyzer();
		}
		if (name.equals("tackAnalyzor")) {
			frame.showTackAnalyzer();
		}
		if (name.equals("proxySetting")) {
			frame.proxySettings.showDialog();
		}
		// //////////////Info actions
		if (name.equals("infoTitle")) {
			new AboutDialog();
		}
		if (name.equals("creativeCommons")) {
			new CreativeCommonsDialog();
		}
		if (name.equals("colorsToSpeed")) {
			frame.showColorSettings();
		}
		if (name.equals("view2DSettings"))
			frame.showLaunchOptions();
		if (name.equals("liveManager"))
			frame.showRemoteData();
	}
}
