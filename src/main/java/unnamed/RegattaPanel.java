/*
 * Shows a race on a zoomable, rotatable map. Item-list events from the session create or drop one
 * painter per track, map, mark, waypoint or virtual run; each goes into the z-ordered overlays
 * list and a per-kind list, and paintContent draws the overlays in that order, then the active
 * tool, its name, the orientation arrow and the color scale. The view state (viewport centre,
 * scale, and rotation with cached cos and sin) is read by the toScreen and toWorld methods and
 * written by the panel's own zoom thread, by HeadingAnimator and by PositionAnimator. Mouse events
 * go to the active Tool, except in the default tool, where press and release drive the zoom.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Map view of a race that keeps one overlay per loaded track, map, waypoint, mark and virtual
 * run, and drives the view through three animators: press-and-hold zoom on its own thread, and
 * heading and camera glides in HeadingAnimator and PositionAnimator.
 */
public final class RegattaPanel extends FpsPanel implements ChangeListener, MarkListener, MouseMotionListener, MouseListener, ModeListener, Runnable, PanelListener
{
    /**
     * Size passed to the color scale's draw call: 300 by 17 pixels.
     */
    private static final Dimension legendSize;
    /**
     * Focus mode: 2 while facing the leading boat, 3 while facing a single focus boat, and -1 to
     * fall back to wind or rotation 0. 0 is the starting value and is treated like -1 in
     * alignToWind.
     */
    public int focusState = 0;
    public boolean faceToWind;
    public boolean faceFocus;
    /**
     * View rotation in radians. setRotation keeps cosRotation and sinRotation in step with it, and
     * toScreenX and toScreenY skip the trigonometry when it is exactly 0.
     */
    private double rotation = 0.0;
    public double cosRotation;
    public double sinRotation;
    public PositionSource model;
    public boolean colorScale;
    public boolean ortho;
    public boolean nameDisplay;
    public boolean enableCentering;
    public boolean knotsDisplay;
    public boolean dopplerDisplay;
    public boolean distanceDisplay;
    public boolean angleDisplay;
    public boolean headingDisplay;
    public boolean bigDisplay;
    public MapTileController host;
    /**
     * Drawables in ascending getZOrder order, kept so by addOverlay; this is also the painting
     * order.
     */
    public ArrayList overlays;
    public LegendPanel legend;
    public ProjectedPoint viewport;
    /**
     * World units per pixel: toScreen divides by it and toWorld multiplies by it. The label shows
     * it as m/px.
     */
    public double scale;
    /**
     * Union of the bounds of all overlays. addOverlay grows it and fitToOverlays rebuilds it.
     */
    public BoundingBox bounds;
    public RaceData session;
    public PlaybackClock simulation;
    public ItemList waypointList;
    public ItemList virtualRunList;
    public ItemList trackList;
    public ItemList mapList;
    public ItemList stepList;
    public ArrayList mapViews;
    public ArrayList markViews;
    public ArrayList virtualRunViews;
    public ArrayList waypointViews;
    /**
     * Maps each Track to its TrackPainter; the camera targets and the focus logic read marker
     * points and headings through it.
     */
    public HashMap boatViews;
    public ArrayList legendItems;
    private JSlider zoomSlider;
    private JLabel scaleLabel;
    /**
     * Tracks picked for focus. addFocusBoat does not check membership, so duplicates are kept.
     */
    public ArrayList focusBoats;
    private static NumberFormat decimalFormat;
    private static NumberFormat wholeFormat;
    static 
    {
		decimalFormat = NumberFormat.getNumberInstance();
		wholeFormat = NumberFormat.getNumberInstance();
		legendSize = new Dimension(300, 17);

        decimalFormat.setMaximumFractionDigits(2);
        wholeFormat.setMaximumFractionDigits(0);
    }
    /**
     * Both animators take this panel and write its view from their own threads.
     */
    private HeadingAnimator headingAnimator = new HeadingAnimator(this);
    private PositionAnimator positionAnimator = new PositionAnimator(this);
    public GeoPoint2 cursorPoint;
    public ProjectedPoint projection;
    public int mouseX;
    public int mouseY;
    /**
     * The previous mouse position, saved by mouseDragged before the new one is read, so tools
     * receive the world delta.
     */
    public int prevMouseX;
    public int prevMouseY;
    /**
     * Mouse position at the last press, in pixels and in world coordinates.
     */
    public int pressMouseX;
    public int pressMouseY;
    public double worldX;
    public double worldY;
    public double prevWorldX;
    public double prevWorldY;
    public double pressWorldX;
    public double pressWorldY;
    public boolean dragging;
    private CoordinateLabels lonLatWindow;
    private XYAxisLabels xyWindow;
    public boolean hovering;
    /**
     * Scale and view centre captured when a default-tool zoom starts. zoomAtPivot computes every
     * frame from these values, not from the current view.
     */
    private double pressScale;
    private double pressOriginX;
    private double pressOriginY;
    /**
     * True from a default-tool press until the zoom returns to 1x; updateFocus leaves the camera
     * alone while it is set.
     */
    private boolean animating;
    /**
     * Magnification over pressScale: 1 at animStep 0 and 7 at animStep 17.
     */
    public double zoomFactor;
    /**
     * Volatile, so the zoom thread's unsynchronized read sees writes made by the mouse handlers.
     */
    private volatile boolean paused;
    private Thread animationThread;
    /**
     * Zoom frame counter, which run() keeps between 0 and 17.
     */
    private int animStep;
    /**
     * +1 while the button is held, -1 after release.
     */
    private int animDirection;
    /**
     * Starts at 200 and is replaced by host.pointCount on each updatePointCount call.
     */
    private int pointCount;
    private ContestList selection;
    public Tool activeMode;
    public Tool bearingTool;
    public Tool defaultTool;
    public Tool adjustMarksTool;
    public Tool moveWaypointTool;
    public Tool addWaypointTool;
    public Tool addVirtualRunTool;
    public Tool adjustVirtualRunTool;
    public Tool addLineMarkTool;
    public Tool addProximityMarkTool;
    public Tool addEscapeZoneTool;
    public Tool addPortBuoyTool;
    public Tool addStarboardBuoyTool;
    public Tool addUpwindBuoyTool;
    public Tool addDownwindBuoyTool;
    public Tool moveMapTool;
    public Tool moveMapMarksTool;
    public Tool panTool;
    public Tool moveTrackPointTool;
    public Tool measureDistanceTool;
    public Tool measureAngleTool;
    public Tool selectZoneTool;
    public Tool showDataTool;
    public Tool centerOnClickTool;
    public Tool addGoogleMapTool;
    public Tool addOsmTileTool;

    public RegattaPanel(PositionSource model, PainterPool pool, RaceData session, PlaybackClock simulation, MapTileController host, CoordinateLabels lonLatWindow, XYAxisLabels xyWindow)
    {
        super(pool);
		// rotation is 0 here, so cos starts at 1 and sin at 0.
		cosRotation = Math.cos(rotation);
	    sinRotation = Math.sin(rotation);
		dragging = false;
		hovering = false;
		animating = false;
		zoomFactor = 1.0;
		// The zoom thread starts only on the first press in the default mode; until then paused stays
		// true.
		paused = true;
		animStep = 0;
		pointCount = 200;
	    // Display flags come from the stored preferences; the second argument is the default used
	    // when nothing is stored.
	    enableCentering = MainFrame.prefs.getBoolean("regattaEnableCentering", true);
	    nameDisplay = MainFrame.prefs.getBoolean("isNameDisplay", true);
	    colorScale = MainFrame.prefs.getBoolean("isColorScale", true);
	    knotsDisplay = MainFrame.prefs.getBoolean("isKnotsDisplay", true);
	    ortho = MainFrame.prefs.getBoolean("isOrtho", false);
	    faceToWind = MainFrame.prefs.getBoolean("isFaceToWind", true);
	    faceFocus = MainFrame.prefs.getBoolean("isFaceFocus", true);
	    dopplerDisplay = MainFrame.prefs.getBoolean("isDopplerDisplay", false);
	    MainFrame.prefs.getBoolean("isKMHDisplay", false);
        distanceDisplay = MainFrame.prefs.getBoolean("isDistanceDisplay", false);
        angleDisplay = MainFrame.prefs.getBoolean("isAngleDisplay", false);
        headingDisplay = MainFrame.prefs.getBoolean("isHeadingDisplay", false);
        bigDisplay = MainFrame.prefs.getBoolean("isBigDisplay", false);
        this.model = model;
        this.session = session;
        selection = session.contestList;
        this.simulation = simulation;
        this.host = host;
        overlays = new ArrayList();
        boatViews = new HashMap();
        legendItems = new ArrayList();
        focusBoats = new ArrayList();
        mapViews = new ArrayList();
        markViews = new ArrayList();
        waypointViews = new ArrayList();
        virtualRunViews = new ArrayList();
        bounds = new BoundingBox();
		this.lonLatWindow = lonLatWindow;
		this.xyWindow = xyWindow;
        addMouseMotionListener(this);
        addMouseListener(this);
        cursorPoint = new GeoPoint2();
        projection = this.model.createTransformFrom(cursorPoint);
        viewport = new StillPoint();
        scale = 1.0;
        mapList = session.getSeries("map");
        stepList = session.getSeries("steps");
		defaultTool = new DefaultDrawMode();
		bearingTool = new BoatFocusMode(this, boatViews);
		moveMapTool = new MoveMapAction(this, mapList);
		moveMapMarksTool = new TrackMode(this, mapList);
		panTool = new RotateViewTool(this);
		moveTrackPointTool = new MoveTrackPointTool(this);
		measureDistanceTool = new MeasureDistanceTool(this);
		measureAngleTool = new AngleMeasureTool(this);
		selectZoneTool = new MarkerRenderer(this);
        showDataTool = new ShowDataTool(this);
        centerOnClickTool = new CenterOnClickTool(this);
        addLineMarkTool = new TideMode(this);
        addProximityMarkTool = new AddProximityMarkTool(this);
        addEscapeZoneTool = new EscapeZoneTool(this);
        addPortBuoyTool = new CompassMode(this, 2);
        addStarboardBuoyTool = new CompassMode(this, 3);
        addUpwindBuoyTool = new CompassMode(this, 0);
        addDownwindBuoyTool = new CompassMode(this, 1);
        adjustMarksTool = new MarkAdjustTool(this);
        moveWaypointTool = new AngleMode(this);
        addWaypointTool = new DopplerMode(this);
        addVirtualRunTool = new VirtualRunTool(this);
        adjustVirtualRunTool = new AdjustVirtualRunTool(this, virtualRunList);
		addGoogleMapTool = new GoogleMapLayer(this);
		addOsmTileTool = new GridMode(this);
        activeMode = defaultTool;
        host.addModeListener(this);
        host.addChangeListener(this);
        JPanel panel = new JPanel();
        // Slider range 20 to 110, starting at 70. Through the stateChanged mapping, step 70 stands
        // for 1.2^(111-70-40) = 1.2 per pixel.
        zoomSlider = new JSlider(20, 110, 70);
        zoomSlider.setOpaque(false);
        zoomSlider.addChangeListener(this);
        scaleLabel = new JLabel("m/px");
        scaleLabel.setOpaque(false);
        scaleLabel.setPreferredSize(new Dimension(70, 20));
        zoomSlider.setPreferredSize(new Dimension(90, 15));
        panel.setLayout(new FlowLayout());
        panel.setOpaque(false);
        panel.add(zoomSlider);
        panel.add(scaleLabel);
        addToZoneAt(panel, 0, 1);
		legend = new LegendPanel(this, legendItems);
		addToZoneAt(new ParametersButton2(legend), 2, 2);
        trackList = session.getSeries("track");
        trackList.addMarkListener(this);
        trackList.addChangeListener(this);
        mapList.addMarkListener(this);
        stepList.addMarkListener(this);
        simulation.addChangeListener(this);
        simulation.addDataListener(this);        
        waypointList = session.getSeries("waypoint");
        waypointList.addMarkListener(this);
        virtualRunList = session.getSeries("virtualRun");
        virtualRunList.addMarkListener(this);
        // Selecting tool 0 makes applyViewMode pick defaultTool, matching the activeMode set above.
        host.setSelectedTool(0);
        session.addChangeListener(this);
        host.addPointCountListener(this);
        host.colorSettings.addListener(this);
        session.rotation.addListener(this);
    }

    /**
     * Copies the host's point count and repaints; getPointCount returns the copied value.
     */
    public final void updatePointCount()
    {
        pointCount = host.pointCount;
        repaint();
    }

    public final SliderModel getWind()
    {
        return session.rotation;
    }

    public final boolean isNameDisplay()
    {
        return nameDisplay;
    }

    public final boolean isKnotsDisplay()
    {
        return knotsDisplay;
    }

    public final boolean isDopplerDisplay()
    {
        return dopplerDisplay;
    }

    public final boolean isDistanceDisplay()
    {
        return distanceDisplay;
    }

    /**
     * Each display setter stores the flag, writes it to MainFrame.prefs under the same key the
     * constructor reads, and repaints.
     */
    public final void setAngleDisplay(boolean enabled)
    {
        angleDisplay = enabled;
        MainFrame.prefs.putBoolean("isAngleDisplay", angleDisplay);
        repaint();
    }

    public final boolean isAngleDisplay()
    {
        return angleDisplay;
    }

    public final boolean isHeadingDisplay()
    {
        return headingDisplay;
    }

    public final void setHeadingDisplay(boolean enabled)
    {
        headingDisplay = enabled;
        MainFrame.prefs.putBoolean("isHeadingDisplay", headingDisplay);
        repaint();
    }

    public final void setNameDisplay(boolean enabled)
    {
        nameDisplay = enabled;
        MainFrame.prefs.putBoolean("isNameDisplay", nameDisplay);
        repaint();
    }

    public final void setColorScale(boolean enabled)
    {
        colorScale = enabled;
        MainFrame.prefs.putBoolean("isColorScale", colorScale);
        repaint();
    }

    public final void setKnotsDisplay(boolean enabled)
    {
        knotsDisplay = enabled;
        MainFrame.prefs.putBoolean("isKnotsDisplay", knotsDisplay);
        repaint();
    }

    public final void setDopplerDisplay(boolean enabled)
    {
        dopplerDisplay = enabled;
        MainFrame.prefs.putBoolean("isDopplerDisplay", dopplerDisplay);
        repaint();
    }

    /**
     * Only the preference is written; no field of this panel keeps this flag.
     */
    public final void setKMHDisplay(boolean enabled)
    {
        MainFrame.prefs.putBoolean("isKMHDisplay", enabled);
        repaint();
    }

    public final void setDistanceDisplay(boolean enabled)
    {
        distanceDisplay = enabled;
        MainFrame.prefs.putBoolean("isDistanceDisplay", distanceDisplay);
        repaint();
    }

    public final int getPointCount()
    {
        return pointCount;
    }

    /**
     * Swaps the active tool for the tool index chosen in the controller. The old tool gets
     * begin() and the new one gets finish(); an index outside 0 to 24 keeps the current tool but
     * still calls both.
     */
    public final void applyViewMode(MapTileController controller)
    {
        activeMode.begin();

        switch (controller.getSelectedTool())
        {
		    case 0:
				activeMode = defaultTool;
				break;
		    case 1:
				activeMode = moveMapMarksTool;
				break;
		    case 2:
				activeMode = moveMapTool;
				break;
		    case 3:
		        activeMode = panTool;
		        break;
		    case 4:
		        activeMode = moveTrackPointTool;
		        break;
		    case 5:
		        activeMode = measureDistanceTool;
		        break;
			case 6:
				activeMode = measureAngleTool;
				break;
			case 7:
				activeMode = selectZoneTool;
				break;
			case 8:
				activeMode = showDataTool;
				break;
		    case 9:
				activeMode = centerOnClickTool;
				break;
			case 10:
				activeMode = addLineMarkTool;
				break;
			case 11:
				activeMode = addProximityMarkTool;
				break;
		    // Indices 12 to 15 select the CompassMode tools built with arguments 0 to 3: upwind,
		    // downwind, port and starboard.
		    case 12:
				activeMode = addUpwindBuoyTool;
				break;
		    case 13:
				activeMode = addDownwindBuoyTool;
				break;
		    case 14:
				activeMode = addPortBuoyTool;
				break;
		    case 15:
				activeMode = addStarboardBuoyTool;
				break;
			case 16:
				activeMode = adjustMarksTool;
				break;
			case 17:
				activeMode = moveWaypointTool;
				break;
			case 18:
				activeMode = addWaypointTool;
				break;
			case 19:
				activeMode = addVirtualRunTool;
				break;
			case 20:
				activeMode = adjustVirtualRunTool;
				break;
			case 21:
				activeMode = bearingTool;
				break;
			case 22:
				activeMode = addEscapeZoneTool;
				break;
			case 23:
				activeMode = addGoogleMapTool;
				break;
			case 24:
				activeMode = addOsmTileTool;
				break;
			default:
		    	break;
		}

        activeMode.finish();
        repaint();
    }

    // Inserts the overlay sorted by z-order and refits the view to all bounds.
    private void addOverlay(Drawable overlay)
    {
        int index;

        // The loop stops at the first overlay with a strictly higher z-order, so equal z-orders
        // keep insertion order. Example: z-orders 1, 2, 2, 3 and a new overlay of 2 give index 3.
        for (index = 0; index < overlays.size(); index++)
        {
            if (((Drawable)overlays.get(index)).getZOrder() > overlay.getZOrder())
                break;
        }

        overlays.add(index, overlay);

        // bounds only grows here. Each overlay that has bounds re-centres the camera on the box
        // and refits the zoom, so a bulk load refits once per item.
        if (overlay.getBounds() != null)
        {
			bounds.expandToBox(overlay.getBounds());
			setCameraTarget(new PlanarPoint((bounds.minX + bounds.maxX) / 2.0, (bounds.minY + bounds.maxY) / 2.0));
            fitZoom();
        }

        repaint();
    }

    private void fitToOverlays()
    {
        // bounds starts again from reset so that removed overlays no longer count, then the view
        // re-centres and refits as in addOverlay.
        bounds.reset();

        for (int i = 0; i < overlays.size(); i++)
        {
            if (((Drawable)overlays.get(i)).getBounds() != null)
                bounds.expandToBox(((Drawable)overlays.get(i)).getBounds());
        }

        setCameraTarget(new PlanarPoint((bounds.minX + bounds.maxX) / 2.0, (bounds.minY + bounds.maxY) / 2.0));
        fitZoom();
    }

    private void fitZoom()
    {
        Dimension size;
        // The larger of the two ratios makes the whole box fit. Example: a 3000 by 1000 box in a
        // 600 by 400 panel gives max(5, 2.5) = 5 units per pixel. A zero width, as happens before
        // the panel is laid out, falls back to 30.
        if ((size = getSize()).getWidth() != 0.0)
            setScale(Math.max(bounds.getWidth() / size.getWidth(), bounds.getHeight() / size.getHeight()));
        else
            setScale(30.0);
    }

    public final void eraseBoatPoints()
    {
        for (TrackPainter painter : (Collection<TrackPainter>)boatViews.values())
            painter.erasePoints((MarkerRenderer)selectZoneTool, this);
    }

    public final void eraseMarks()
    {
        // Iterates a copy because removeItem can fire onItemsRemoved, which removes entries from
        // markViews while the loop runs.
        for (Shape shape : (ArrayList<Shape>)markViews.clone())
            if (shape.inZone)
                stepList.removeItem(shape.track);
    }

    public final void eraseWaypoints()
    {
        // Only draggers flagged inZone are removed, and they are removed through the list, so
        // their views go away through onItemsRemoved.
        for (PointDragger dragger : (ArrayList<PointDragger>)waypointViews.clone())
            if (dragger.inZone)
                waypointList.removeItem(dragger.owner);
    }

    public final void eraseVirtualRuns()
    {
        for (PointDragHandler handler : (ArrayList<PointDragHandler>)virtualRunViews.clone())
            if (handler.inZone)
                virtualRunList.removeItem(handler.virtualRun);
    }

    /**
     * Synchronized on the panel, the same lock held by zoomAtPivot, setRotation and
     * startAnimation, so a frame is not painted part-way through one of those updates.
     */
    public final synchronized void paintContent(Graphics2D g)
    {
        super.paintContent(g);
        if (!active) return;
        Dimension size = getSize();
        int i;
        // Overlays paint in list order, lowest z-order first, so higher ones appear on top.
        for (i = 0; i < overlays.size(); i++)
            ((Drawable)overlays.get(i)).paint(g, size, this, (MarkerRenderer)selectZoneTool);

        activeMode.paint(g, size, this);
        // Centres the tool name at the top. It is drawn in light grey, then in blue one pixel up
        // and left, which gives a shadow.
        int labelX = width / 2 - g.getFontMetrics().stringWidth(activeMode.toString()) / 2;
        int height = g.getFontMetrics().getHeight();
        g.setColor(Color.LIGHT_GRAY);
        g.drawString(activeMode.toString(), labelX, height);
        g.setColor(Color.BLUE);
        g.drawString(activeMode.toString(), labelX - 1, height - 1);
        drawBoatIcon(g);

        // Drawn at (50, 30) with legendSize, and only when colorScale is on.
        if (colorScale)
        {
            host.colorSettings.getColorScale().draw(g, legendSize, 50, 30);
        }
    }

    /**
     * firstIndex is the index of the new item in the list that sent the event.
     */
    public final void onItemsAdded(TripleIntEvent event)
    {
        // Only tracks refresh the legend, because addBoat is the only add method that creates
        // legend items.
        if (event.getSource() == trackList)
        {
            addBoat((Track)trackList.items.get(event.firstIndex));
            legend.refresh();
        }

        if (event.getSource() == mapList)
            addMap((MapOverlay)mapList.items.get(event.firstIndex));

        if (event.getSource() == stepList)
            addMark((Track2)stepList.items.get(event.firstIndex));

        if (event.getSource() == waypointList)
            addWaypoint((Waypoint)waypointList.items.get(event.firstIndex));

        if (event.getSource() == virtualRunList)
            addVirtualRun((VirtualRun)virtualRunList.items.get(event.firstIndex));
    }

    /**
     * Removes every item from firstIndex to lastIndex inclusive, read from the source list, so
     * it runs while those items are still in the list.
     */
    public final void onItemsRemoved(TripleIntEvent event)
    {
        // Each item is tested against every kind, so an item that passes several instanceof checks
        // is removed from each matching view list.
        if (event.getSource() instanceof ItemList)
        {
            ItemList source = (ItemList)event.getSource();
            for (int index = event.firstIndex; index <= event.lastIndex; index++)
            {
                Described item;
                if ((item = (Described)source.items.get(index)) instanceof MapOverlay)
                    removeMap((MapOverlay)item);
                if (item instanceof Track2)
                    removeMark((Track2)item);
                if (item instanceof Track)
                    removeBoat((Track)item);
                if (item instanceof Waypoint)
                    removeWaypoint((Waypoint)item);
                if (item instanceof VirtualRun)
                    removeVirtualRun((VirtualRun) item);
            }
        }

        // The legend refresh and the repaint run even when the source is not an ItemList.
        legend.refresh();
        repaint();
    }

    public final void onItemsChanged(TripleIntEvent event)
    {
        repaint();
    }

    private void addBoats(ArrayList list)
    {
        // An empty list gives end -1, so the range loop does nothing.
        addBoatRange(list, 0, list.size() - 1);
    }

	private void addBoatRange(ArrayList list, int start, int end)
	{
		// Both ends of the range are inclusive.
		for (int index = start; index <= end; index++)
            addBoat((Track)list.get(index));
	}

	private void addMaps(ArrayList list)
	{
		addMapRange(list, 0, list.size() - 1);
	}

	private void addMapRange(ArrayList list, int start, int end)
	{
		for (int index = start; index <= end; index++)
            addMap((MapOverlay)list.get(index));
	}

	private void addVirtualRuns(ArrayList list)
	{
		addVirtualRunRange(list, 0, list.size() - 1);
	}

	private void addVirtualRunRange(ArrayList list, int start, int end)
	{
		for (int index = start; index <= end; index++)
            addVirtualRun((VirtualRun) list.get(index));
	}

	private void addWaypoints(ArrayList list)
	{
		addWaypointRange(list, 0, list.size() - 1);
	}

	private void addWaypointRange(ArrayList list, int start, int end)
	{
		for (int index = start; index <= end; index++)
            addWaypoint((Waypoint)list.get(index));
	}

	private void addMarks(ArrayList list)
	{
		addMarkRange(list, 0, list.size() - 1);
	}

	private void addMarkRange(ArrayList list, int start, int end)
	{
		for (int index = start; index <= end; index++)
            addMark((Track2)list.get(index));
	}

    private ProjectedTrack newBoatRenderer(Track track)
    {
        return new ProjectedTrack(model, track);
    }

    private RouteRenderer newMapRenderer(MapOverlay map)
    {
        return new RouteRenderer(model, map);
    }

    private void addBoat(Track track)
    {
		// The projected track is cached on the track per position source.
		Object cached;
		// The cache is keyed by the position source's label, so a track keeps one ProjectedTrack
		// per projection and reuses it when it is added again.
		if ((cached = track.getProperty(getProjectionLabel())) == null)
		{
			cached = newBoatRenderer(track);
			track.setProperty(getProjectionLabel(), cached);
		}
        // A new painter and a new legend item are made on every add, even when the projected track
        // is reused.
        TrackPainter painter = new TrackPainter((ProjectedTrack)cached, simulation, this);
		LegendItem legendItem;
	    (legendItem = new LegendItem(track, host.launchStroke, host.colorSettings, host.trackLaunchOption, host.launchColorScale)).addListener(this);
	    legendItem.setLegend(legend);
        painter.legendItem = legendItem;
        boatViews.put(track, painter);
        legendItems.add(legendItem);
        addOverlay(painter);
        // With host.launchFocus set, every added boat also joins the focus set.
        if (host.launchFocus) addFocusBoat(track);
    }

    private void removeBoat(Track track)
    {
        // Stops at the first overlay whose source is the track; the legend item and the focus
        // entry are removed along with it.
        for (int index = 0; index < overlays.size(); index++)
        {
			Drawable overlay;
            if ((overlay = (Drawable)overlays.get(index)).getSource() == track)
            {
                overlays.remove(overlay);
                boatViews.remove(track);
                for (int legendIndex = 0; legendIndex < legendItems.size(); legendIndex++)
                    if (((LegendItem)legendItems.get(legendIndex)).getTrack() == track) legendItems.remove(legendIndex);
                removeFocusBoat(track);
                break;
            }
        }
        // The view is refit even when no overlay matched.
        fitToOverlays();
    }

    private void addMap(MapOverlay map)
    {
        RouteRenderer renderer;
        (renderer = newMapRenderer(map)).addChangeListener(this, false);
        mapViews.add(renderer);
        addOverlay(new SelectionOverlay(renderer, host, this));
    }

    private void addWaypoint(Waypoint waypoint)
    {
        PointDragger dragger;
        (dragger = new PointDragger(model, waypoint)).addChangeListener(this, false);
        waypointViews.add(dragger);
        addOverlay(new TrackPainter2(dragger));
    }

    private void removeWaypoint(Waypoint waypoint)
    {
        // Unlike removeBoat, no refit follows, so bounds keep the removed waypoint's extent until
        // fitToOverlays next runs.
        for (int index = 0; index < overlays.size(); index++)
        {
			Drawable overlay;
            if ((overlay = (Drawable)overlays.get(index)).getSource() == waypoint)
            {
                overlays.remove(overlay);
                break;
            }
        }

        for (int index = 0; index < waypointViews.size(); index++)
        {
            PointDragger dragger;
            if ((dragger = (PointDragger)waypointViews.get(index)).owner == waypoint)
            {
                waypointViews.remove(dragger);
                break;
            }
        }
    }

    private void addVirtualRun(VirtualRun run)
    {
        PointDragHandler handler;
        (handler = new PointDragHandler(model, run)).addChangeListener(this, false);
        virtualRunViews.add(handler);
        addOverlay(new TrackRenderer(handler, host, this));
    }

    private void removeVirtualRun(VirtualRun run)
    {
        // Same two-step removal as removeWaypoint: first the matching overlay by getSource, then
        // the handler whose virtualRun is this run.
        for (int index = 0; index < overlays.size(); index++)
        {
            Drawable overlay;
            if ((overlay = (Drawable)overlays.get(index)).getSource() == run)
            {
                overlays.remove(overlay);
                break;
            }
        }

        for (int index = 0; index < virtualRunViews.size(); index++)
        {
            PointDragHandler handler;
            if ((handler = (PointDragHandler)virtualRunViews.get(index)).virtualRun == run)
            {
                virtualRunViews.remove(handler);
                break;
            }
        }
    }

    private void addMark(Track2 track)
    {
        Shape shape = null;
        LabelOverlay overlay = null;

        // A Door check runs first; if the track is also an EscapeZone, ProximityPoint or BuoyMark,
        // a later branch replaces the shape and overlay. If no branch matches, a null shape is
        // added to markViews and a null overlay is passed to addOverlay.
        if (track instanceof Door)
        {
            shape = new SegmentDragger(model, (Door)track);
            overlay = new MarkPairPainter((SegmentDragger)shape);
        }

        if (track instanceof EscapeZone)
        {
            shape = new TrackView(model, (EscapeZone)track);
            overlay = new WaypointPainter((TrackView)shape);
        }

        else if (track instanceof ProximityPoint)
        {
            shape = new RangeMarker(model, (ProximityPoint) track);
            overlay = new TrackPointPainter((RangeMarker)shape);
        }

        if (track instanceof BuoyMark)
        {
            shape = new MarkerView(model, (BuoyMark)track);
            overlay = new PointMarkerRenderer((MarkerView)shape);
        }

        // The panel listens to the mark itself as well as to stepList.
        track.addChangeListener(this);
        markViews.add(shape);
        addOverlay(overlay);
    }

    private void removeMark(Track2 track)
    {
        for (int index = 0; index < overlays.size(); index++)
        {
            Drawable overlay;
            if ((overlay = (Drawable)overlays.get(index)).getSource() == track)
            {
                overlays.remove(overlay);
                break;
            }
        }

        for (int index = 0; index < markViews.size(); index++)
        {
            Shape shape;
            if ((shape = (Shape)markViews.get(index)).track == track)
            {
                markViews.remove(shape);
                break;
            }
        }
    }

    private void removeMap(MapOverlay map)
    {
        for (int index = 0; index < overlays.size(); index++)
        {
            Drawable overlay;
            if ((overlay = (Drawable)overlays.get(index)).getSource() == map)
            {
                overlays.remove(overlay);
                break;
            }
        }

        for (int index = 0; index < mapViews.size(); index++)
        {
            RouteRenderer renderer;
            if ((renderer = (RouteRenderer)mapViews.get(index)).arm == map)
            {
                mapViews.remove(renderer);
                break;
            }
        }
    }

    public final void onItemsReloaded(TripleIntEvent event)
    {
    }

	public final void onAllChanged(TripleIntEvent event)
	{
		// Every item of the changed list is added through the add methods; nothing is removed
		// first.
		if (event.getSource() == host.colorSettings)
			repaint();

		if (event.getSource() == trackList)
			addBoats(trackList.items);

		if (event.getSource() == mapList)
			addMaps(mapList.items);

		if (event.getSource() == stepList)
			addMarks(stepList.items);

		if (event.getSource() == waypointList)
			addWaypoints(waypointList.items);

		if (event.getSource() == virtualRunList)
			addVirtualRuns(virtualRunList.items);
	}

    private void updateScaleLabel(double value)
    {
        // Scales of 1 or more show no decimals and smaller ones show up to two: 12.7 gives 13
        // m/px, 0.456 gives 0.46 m/px.
        scaleLabel.setText((value >= 1.0) ? wholeFormat.format(value) + " m/px" : decimalFormat.format(value) + " m/px");
    }

    // Moves the slider to the logarithmic level matching the scale.
    private void setZoomLevel(double value)
    {
        // Inverse of the slider mapping: a scale of 1.2 gives level 41, and 111 - 41 = 70, the
        // nearest step. The label is set after the slider, whose callback shows the step's scale.
        double level = 40.0 + Math.log(value) / Math.log(1.2);
        // JSlider keeps the value within 20 to 110, so a scale outside roughly 1.2^-39 to 1.2^51
        // lands on an end step.
        zoomSlider.setValue(zoomSlider.getMaximum() + 1 - (int)Math.round(level));
        updateScaleLabel(value);
    }

    public final void onReset(AppEvent event)
    {
    }

    public final ProjectedPoint getViewport()
    {
        return viewport;
    }

    public final double getScale()
    {
        return scale;
    }

    private void setScale(double value)
    {
        // The slider's callback sets the step's scale, so the exact scale is set after it.
        setZoomLevel(value);
        scale = value;
        activeMode.reset();
    }

    private void alignToWind()
    {
        // With faceToWind on, the view turns to minus the wind angle. Otherwise it returns to
        // rotation 0 only in states -1 and 0, so a boat-facing state 2 or 3 keeps its heading.
        if (faceToWind)
            rotateTo(-session.rotation.angle);
        else
            if (focusState == -1 || focusState == 0) rotateTo(0.0);

        repaint();
    }

    public final void stateChanged(ChangeEvent event)
    {
        // Wind changes re-align before the other checks. The clock check returns early, so
        // playback ticks repaint only through updateFocus.
        if (event.getSource() == session.rotation)
            alignToWind();

        if (event.getSource() == simulation)
        {
            refreshFocus();
            return;
        }

        if (event.getSource() == zoomSlider)
        {
            // Slider to scale is 1.2^(111 - value - 40): value 70 gives 1.2, value 110 gives
            // 1.2^-39 and value 20 gives 1.2^51.
            scale = Math.pow(1.2, zoomSlider.getMaximum() + 1 - zoomSlider.getValue() - 40);
            activeMode.reset();
            updateScaleLabel(scale);
        }

        event.getSource();
        repaint();
    }

    public final void addFocusBoat(Track track)
    {
        // ArrayList.add does not check for duplicates, and the remove in removeFocusBoat takes out
        // only one occurrence.
        focusBoats.add(track);
        updateFocus();
    }

    public final void removeFocusBoat(Track track)
    {
        focusBoats.remove(track);
        updateFocus();
    }

    // Centers and turns the view on the leading boat or on the focused boats.
    private void updateFocus()
    {
        // State 3 needs exactly one focus boat; otherwise it drops to -1 so that the branches
        // below, or alignToWind, decide the rotation.
        if (focusState == 3 && focusBoats.size() != 1) focusState = -1;

		// Skipped during a default-tool zoom and during a pan-tool drag, so neither the camera nor
		// the rotation changes under those gestures.
		if (!animating && (activeMode != panTool || !dragging))
		{
			// A leader takes priority over focus boats. With centering off, the focus-boat branch
			// is tried instead.
			if (selection.leader != null && enableCentering)
			{
				TrackPainter painter;
				if ((painter = (TrackPainter)boatViews.get(selection.leader)) != null)
				{
					setCameraTarget(new BoatCameraTarget(this, selection.leader));
					if (faceFocus)
					{
						// The rotation is -π/2 minus the heading in radians; a heading of 90
						// degrees gives -π.
						rotateTo(-1.5707963267948966 - Math.toRadians(painter.getSample(painter.currentIndex).heading));
						focusState = 2;
					}
				}
			}
			else if (focusBoats.size() > 0)
			{
				if (faceFocus)
				{
					// Only the first focus boat's heading is used, even when there are several.
					// With several boats, the next call's size check resets the state to -1 before
					// this branch sets 3 again.
					TrackPainter painter = (TrackPainter)boatViews.get(focusBoats.get(0));
					focusState = 3;
					rotateTo(-1.5707963267948966 - Math.toRadians(painter.getSample(painter.currentIndex).heading));
				}
				// The centroid target copies focusBoats, so later edits to the list take effect
				// only on another updateFocus call.
				setCameraTarget(new FleetCentroidTarget(this, focusBoats));
			}

			// -1 here means no branch chose a facing, so wind or rotation 0 applies.
			if (focusState == -1) alignToWind();
		}
        repaint();
    }

	private void refreshFocus()
	{
		// Runs on every clock change, which keeps the camera on the leader. Repeated targets for
		// the same boat are matched in PositionAnimator and do not restart the glide.
		updateFocus();
	}

	private String getProjectionLabel()
    {
        return model.getLabel();
    }

    private void updateMousePosition(MouseEvent event)
    {
        mouseX = event.getX();
        mouseY = event.getY();
        worldX = toWorldX(mouseX, mouseY);
        worldY = toWorldY(mouseX, mouseY);
    }

    public final void mouseMoved(MouseEvent event)
    {
        updateMousePosition(event);
        updateCursorInfo();
        activeMode.updateHover();
    }

    private void updateCursorInfo()
    {
        // The zoned projection is first moved to the model's UTM zone. The world position is then
        // converted to longitude and latitude through the model, and both forms are shown in the
        // coordinate windows.
        if (projection instanceof ZonedPoint)
            ((ZonedPoint)projection).reposition(((UtmProjectionProvider)model).zone);
        cursorPoint.copyFrom(model.moveBy(worldX, worldY, 0.0));
        projection.set(worldX, worldY, 0.0);
		lonLatWindow.setPosition(cursorPoint.longitude, cursorPoint.latitude);
		xyWindow.setPosition(worldX, worldY);
    }

    public final void mouseClicked(MouseEvent event)
    {
    }

    public final void mouseEntered(MouseEvent event)
    {
        hovering = true;
    }

    public final void mouseExited(MouseEvent event)
    {
        hovering = false;
		lonLatWindow.clear();
		xyWindow.clear();
		repaint();
    }

    public final void mousePressed(MouseEvent event)
    {
        updateMousePosition(event);
        pressWorldX = worldX;
        pressWorldY = worldY;
        pressMouseX = mouseX;
        pressMouseY = mouseY;

        if (activeMode == defaultTool)
        {
            // A press in the default mode zooms in around the cursor. The scale and centre at press time
            // are captured only when the zoom thread is idle, so a press during a zoom-out keeps
            // the original base values.
            animDirection = 1;
            if (paused)
            {
                animating = true;
                pressScale = scale;
                pressOriginX = viewport.centerX;
                pressOriginY = viewport.centerY;
                startAnimation();
            }
        }
        else
            activeMode.onPress();
    }

    public final void mouseReleased(MouseEvent event)
    {
        dragging = false;

        if (activeMode == defaultTool)
        {
            // If the zoom-in is still running, the loop picks up the new direction; otherwise the
            // thread is resumed to zoom back out.
            animDirection = -1;
            if (paused) startAnimation();
        }
        else
            activeMode.onRelease();
    }

    public final void mouseDragged(MouseEvent event)
    {
        dragging = true;
        // The previous values are saved before updateMousePosition overwrites them, so onDrag
        // receives the world delta of this move.
        prevMouseX = mouseX;
        prevMouseY = mouseY;
        prevWorldX = worldX;
        prevWorldY = worldY;
        updateMousePosition(event);
        updateCursorInfo();

        if (activeMode == defaultTool)
            zoomAtPivot();
        else
            activeMode.onDrag(worldX - prevWorldX, worldY - prevWorldY);
    }

    // Zooms by zoomFactor around the point under the cursor, relative to the state at press time.
    private synchronized void zoomAtPivot()
    {
        scale = pressScale / zoomFactor;

        double pivotX = pressToWorldX(mouseX, mouseY);
        double pivotY = pressToWorldY(mouseX, mouseY);

        // Keeps the world point that was under the cursor at press time under the cursor: centre =
        // origin/f + pivot(1 - 1/f). Example: origin 0, pivot 100 and f 7 give 600/7, about 85.7,
        // with scale pressScale/7.
        viewport.centerX = (pressOriginX + pivotX * (zoomFactor - 1.0)) / zoomFactor;
        viewport.centerY = (pressOriginY + pivotY * (zoomFactor - 1.0)) / zoomFactor;

        repaint();
    }

    public final int toScreenX(double x, double y)
    {
        // World to screen: take the offset from the centre, rotate it, divide by scale and shift
        // to the panel centre; the int cast truncates. Example with rotation 0, centre x 100,
        // scale 2 and width 800: x 300 gives 200/2 + 400 = 500.
        if (rotation == 0.0)
            return (int)((x - viewport.centerX) / scale + getSize().getWidth() / 2.0);
        else
            return (int)(((x - viewport.centerX) * cosRotation + (y - viewport.centerY) * sinRotation) / scale + getSize().getWidth() / 2.0);
    }

    public final int toScreenY(double x, double y)
    {
        // Screen y grows downward, so the world offset is subtracted from half the height.
        if (rotation == 0.0)
            return (int)(getSize().getHeight() / 2.0 - (y - viewport.centerY) / scale);
        else
            return (int)(getSize().getHeight() / 2.0 - ((y - viewport.centerY) * cosRotation + (x - viewport.centerX) * -sinRotation) / scale);
    }

    private double toWorldX(int screenX, int screenY)
    {
        // Inverse of toScreenX and toScreenY using the same cos and sin, so a pixel maps back to
        // the world point that projects onto it, up to truncation.
        return viewport.centerX + scale * (((double)screenX - getSize().getWidth() / 2.0) * cosRotation + ((double)screenY - getSize().getHeight() / 2.0) * sinRotation);
    }

    private double toWorldY(int screenX, int screenY)
    {
        return viewport.centerY + scale * (((double)screenX - getSize().getWidth() / 2.0) * sinRotation + (-(double)screenY + getSize().getHeight() / 2.0) * cosRotation);
    }

    /**
     * Same inverse as toWorldX, but built on the press-time centre and scale, so the pivot
     * does not drift as the zoom changes.
     */
    private double pressToWorldX(int screenX, int screenY)
    {
        return pressOriginX + pressScale * (((double)screenX - getSize().getWidth() / 2.0) * cosRotation + ((double)screenY - getSize().getHeight() / 2.0) * sinRotation);
    }

    private double pressToWorldY(int screenX, int screenY)
    {
        return pressOriginY + pressScale * (((double)screenX - getSize().getWidth() / 2.0) * sinRotation + (-(double)screenY + getSize().getHeight() / 2.0) * cosRotation);
    }

    private synchronized void startAnimation()
    {
        // The thread is created on the first zoom and never ends. Later zooms clear paused and
        // notify it out of wait().
        if (animationThread == null)
        {
            animationThread = new Thread(this);
            paused = false;
            animationThread.start();
        }
        else if (paused)
        {
            paused = false;
            notify();
        }
    }

    private void pauseAnimation()
    {
        paused = true;
    }

    // Press-and-hold zoom animation: steps towards 7x while pressed and back to 1x on release.
    public final void run()
    {
        while (true)
        {
            try
            {
                // The sleep runs before the pause check, so frames are 30 ms apart and the first
                // one comes 30 ms after a press.
                Thread.sleep(30L);
                if (paused)
                {
                    synchronized (this)
                    {
                        while (paused)
                            wait();
                    }
                }
            }
            catch (InterruptedException interruptedException)
            {
                interruptedException.printStackTrace();
            }

            animStep = animStep + animDirection;
            // Linear from 1 at step 0 to 7 at step 17; step 6 gives (11 + 42)/17, about 3.12. A
            // full zoom-in takes 17 frames, about half a second.
            zoomFactor = (1 * (17 - animStep) + 7.0 * (double)animStep) / 17.0;
            // zoomAtPivot runs before the clamps, using this frame's factor.
            zoomAtPivot();
            if (animStep >= 17)
            {
                animStep = 17;
                pauseAnimation();
            }

            if (animStep <= 0)
            {
                animStep = 0;
                // Back at step 0 the press-time centre and scale are restored exactly, and
                // animating is cleared so that updateFocus can move the camera again.
                viewport.centerX = pressOriginX;
                viewport.centerY = pressOriginY;
                animating = false;
                scale = pressScale;
                pauseAnimation();
            }

            repaint();
        }
    }

    public final void onTimelineChanged(PlaybackClock clock)
    {
        repaint();
    }

    public final int getTimeStep()
    {
        return session.selectedIndex;
    }

    public final void setBigDisplay(boolean enabled)
    {
        MainFrame.prefs.putBoolean("isBigDisplay", enabled);
        bigDisplay = enabled;
        repaint();
    }

    public final boolean isBigDisplay()
    {
        return bigDisplay;
    }

    public final boolean isOrtho()
    {
        return ortho;
    }

    public final void setOrtho(boolean enabled)
    {
        ortho = enabled;
        MainFrame.prefs.putBoolean("isOrtho", ortho);
        repaint();
    }

    public final double getRotation()
    {
        return rotation;
    }

    private synchronized void setRotation(double rotation)
    {
        // Synchronized with paintContent, so a paint does not see a new rotation paired with the
        // old cos and sin.
        this.rotation = rotation;
        cosRotation = Math.cos(this.rotation);
        sinRotation = Math.sin(this.rotation);
        repaint();
    }

    private void rotateTo(double angle)
    {
        // HeadingAnimator applies the angle over 20 steps of 50 ms instead of setting it at once.
        headingAnimator.setTargetAngle(angle);
    }

    public final double getCos()
    {
        return cosRotation;
    }

    public final double getSin()
    {
        return sinRotation;
    }

    public final void setFaceToWind(boolean enabled)
    {
        faceToWind = enabled;
        // In states 2 and 3, or when disabled, the view goes to rotation 0; the next updateFocus
        // can turn it back towards the boat.
        if (enabled && focusState != 3 && focusState != 2)
            alignToWind();
        else
        {
            rotateTo(0.0);
            repaint();
        }

        MainFrame.prefs.putBoolean("isFaceToWind", faceToWind);
    }

    public final void setFaceFocus(boolean enabled)
    {
        faceFocus = enabled;
        // Turning focus facing off sets -1. No focus branch then changes the state, so when
        // updateFocus runs its branches (not during a zoom or pan drag) it ends in alignToWind.
        if (!enabled) focusState = -1;
        updateFocus();
        MainFrame.prefs.putBoolean("isFaceFocus", faceFocus);
        repaint();
    }

    public final void setCameraTarget(CameraTarget target)
    {
        // A new target glides over 40 steps in PositionAnimator; a target that matches the current
        // one only refreshes the position.
        positionAnimator.setTarget(target);
    }

    // Draws the orientation arrow in the upper left corner.
    private void drawBoatIcon(Graphics2D g)
    {
        GeneralPath path = new GeneralPath();
        double baseX = 23.0;
        double baseY = 60.0;
        double cos = cosRotation;
        double nSin = -sinRotation;
        double offsetAX = -cos * 9.0;
        double offsetAY = nSin * 9.0;
        double offsetBX = cos * 9.0;
        double offsetBY = -nSin * 9.0;
        // The points are placed around (23, 60) and turn with the view. At rotation 0 (cos 1, nSin
        // 0) they are start (23, 41), left (14, 78), mid (23, 66) and right (32, 78): an arrowhead
        // pointing up with a notch at its base.
        double startX = baseX - nSin *  19.0;
        double startY = baseY - cos *  19.0;
        double tipX = baseX + nSin *  18.0;
        double tipY = baseY + cos *  18.0;
        double midX = baseX + nSin *  6.0;
        double midY = baseY + cos *  6.0;
        double leftX = tipX + offsetAX;
        double leftY = tipY + offsetAY;
        double rightX = tipX + offsetBX;
        double rightY = tipY + offsetBY;
        path.moveTo((float)startX, (float)startY);
        path.lineTo((float)leftX, (float)leftY);
        path.lineTo((float)midX, (float)midY);
        path.lineTo((float)rightX, (float)rightY);
        path.closePath();
        g.setColor(Color.BLACK);
        g.setStroke(Styles.mediumStroke);
        g.setColor(Color.BLACK);
        g.draw(path);
        // Outlined in black, then filled with black at alpha 125 of 255, so the map shows through
        // the fill.
        g.setColor(new Color(0, 0, 0, 125));
        g.fill(path);
    }

    public final MapTileController getControls()
    {
        return host;
    }

    // Lets HeadingAnimator apply each animated rotation step.
    public static void applyRotation(RegattaPanel panel, double rotation)
    {
        panel.setRotation(rotation);
    }
}
