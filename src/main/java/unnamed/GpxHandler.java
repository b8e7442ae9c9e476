/*
 * Turns SAX parse events of a GPX document into Track and Waypoint objects for a ListenerHub.
 * startElement pushes the element name, clears the text buffer and picks a numeric field code.
 * characters appends text. endElement pops the name, stores the buffered text in the field that
 * code names, and then, on a closing trkpt, trk or wpt, stores the point, finishes the track or
 * emits the waypoint. Per-point values are cleared at each trkpt, while comments, nGPS and
 * maxNoDataDuration belong to the track; the two constructor flags decide whether tracks and
 * waypoints are emitted at all.
 */
package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads GPX tracks and waypoints into <see cref="Track"/>
 * and <see cref="Waypoint"/> objects and hands them to a ListenerHub.
 */
public final class GpxHandler extends DefaultHandler {
    private ListenerHub trackSink;
    /**
     * Names of the open elements; after the pop in endElement, its top is the parent of the
     * element being closed.
     */
    private Stack elementStack;
    private Track currentTrack = null;
    private TrackPoint currentPoint;
    private double lon;
    private double lat;
    private double ele;
    private double speed;
    private double hdop;
    private int satellites;
    private String comments;
    /**
     * Time of the latest point and of the one before it; endElement compares the two to drop
     * points whose time does not move forward.
     */
    private Date pointTime = new Date();
    private Date previousTime = null;
    private String trackName = "";
    private long tracksInView;
    /**
     * Character data of the innermost element, cleared at each startElement and grown by
     * characters.
     */
    private String text;
    private double wptLon;
    private double wptLat;
    private double wptEle;
    private String wptName;
    private int color = 0;
    /**
     * Code of the field the buffered text belongs to: 0 time, 1 ele, 2 name, 3 speed, 4 hdop, 5
     * comments, 6 sat, 7 tracksInView, 10 color, 11 nGPS, 12 maxNoDataDuration; -1 means none, and
     * it goes back to -1 at every end tag.
     */
    private int currentField = -1;
    // 8 inside a waypoint, 9 inside a track
    private int context = -1;
    private boolean emitTracks;
    private boolean emitWaypoints;
    /**
     * True until a track's first point is stored, so that point is accepted whatever its time; set
     * back to true when the trk closes.
     */
    private boolean firstPoint = true;
    private int numGps;
    private long maxNoDataDuration;

    public GpxHandler(ListenerHub trackSink, boolean emitTracks, boolean emitWaypoints) {
        this.trackSink = trackSink;
        this.emitTracks = emitTracks;
        this.emitWaypoints = emitWaypoints;
        elementStack = new Stack();
        reset();
    }

    /**
     * Sets the per-point values to zero and the track defaults to one GPS and the app-wide
     * maxNoDataDuration. lon, lat and ele are not touched, so a trkpt without an ele child keeps
     * the previous point's elevation.
     */
    private void reset() {
        hdop = 0.0;
        satellites = 0;
        speed = 0.0;
        comments = "";
        tracksInView = 0L;
        numGps = 1;
        maxNoDataDuration = MainFrame.getMaxNoDataDuration();
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        elementStack.push(qName);
        text = "";
        // Each trkpt resets the point values; the track-level comments, nGPS and
        // maxNoDataDuration are kept, wherever they stand in the track, and reset at each trk.
        if (qName.equalsIgnoreCase("trkpt")) {
            String trackComments = comments;
            int trackGps = numGps;
            long trackNoData = maxNoDataDuration;
            reset();
            comments = trackComments;
            numGps = trackGps;
            maxNoDataDuration = trackNoData;
            // Expects lon and lat attributes; without them getValue returns null and parseDouble
            // throws.
            lon = Double.parseDouble(attributes.getValue("lon"));
            lat = Double.parseDouble(attributes.getValue("lat"));
        }
        if (qName.equalsIgnoreCase("wpt")) {
            context = 8;
            if (emitWaypoints) {
                // Waypoint coordinates are only parsed when waypoints are emitted.
                wptLon = Double.parseDouble(attributes.getValue("lon"));
                wptLat = Double.parseDouble(attributes.getValue("lat"));
            }
        }
        if (qName.equalsIgnoreCase("color")) {
            currentField = 10;
        }
        if (qName.equalsIgnoreCase("time")) {
            currentField = 0;
        }
        if (qName.equalsIgnoreCase("ele")) {
            currentField = 1;
        }
        if (qName.equalsIgnoreCase("name")) {
            currentField = 2;
        }
        if (qName.equalsIgnoreCase("speed")) {
            currentField = 3;
        }
        if (qName.equalsIgnoreCase("sat")) {
            currentField = 6;
        }
        if (qName.equalsIgnoreCase("hdop")) {
            currentField = 4;
        }
        if (qName.equalsIgnoreCase("gpsarPro:comments")) {
            currentField = 5;
        }
        if (qName.equalsIgnoreCase("gpsarPro:nGPS")) {
            currentField = 11;
        }
        if (qName.equalsIgnoreCase("gpsarPro:maxNoDataDuration")) {
            currentField = 12;
        }
        if (qName.equalsIgnoreCase("gpsarPro:tracksInView")) {
            currentField = 7;
        }
        if (qName.equalsIgnoreCase("trk")) {
            context = 9;
            reset();
            trackName = "";
            MainFrame.getMaxNoDataDuration();
            // A fresh Track for each trk; its name and colour are set as soon as those children
            // close.
            currentTrack = new Track();
        }
    }

    public final void endElement(String uri, String localName, String qName) {
        // Popped before the switch so that the peek below sees the parent of the closed element.
        elementStack.pop();
        switch (currentField) {
            case 0:
                // Time is only kept inside a track; a waypoint's time is dropped.
                if (context == 9) {
                    previousTime = pointTime;
                    // The old pointTime moves to previousTime before it is overwritten.
                    pointTime = TimeFormat.parseDate(text);
                }
                break;
            case 1:
                if (context == 8) {
                    wptEle = Double.parseDouble(text);
                } else {
                    ele = Double.parseDouble(text);
                }
                break;
            case 2:
                if (context == 8) {
                    wptName = text;
                } else if (((String) elementStack.peek()).equalsIgnoreCase("trk")) {
                    // only the track's own name, not the name of one of its points
                    trackName = text;
                    if (currentTrack != null) {
                        currentTrack.setName(trackName);
                    }
                }
                break;
            case 3:
                speed = Double.parseDouble(text);
                break;
            case 4:
                hdop = Double.parseDouble(text);
                break;
            case 5:
                comments = text;
                break;
            case 6:
                satellites = Integer.parseInt(text);
                break;
            case 7:
                tracksInView = Long.parseLong(text);
                break;
            case 10:
                // Read as a decimal packed RGB integer, e.g. 16711680 gives pure red; Color(int)
                // ignores the top byte, so the track colour is always opaque.
                color = Integer.parseInt(text);
                if (currentTrack != null) {
                    currentTrack.setColor(new Color(color));
                }
                break;
            case 11:
                numGps = Integer.parseInt(text);
                break;
            case 12:
                maxNoDataDuration = Long.parseLong(text);
                break;
        }
        // Cleared so text of a later, unrecognised element is not stored in the same field.
        currentField = -1;
        if (qName.equalsIgnoreCase("trkpt")) {
            if (!emitTracks) {
                return;
            }
            // A point is stored when it is the track's first, when there is no earlier time, or
            // when its time is strictly later than the previous one: with times 10:00:00,
            // 10:00:00, 10:00:05, the second point is skipped and the third kept.
            if (firstPoint || previousTime == null || pointTime.getTime() > previousTime.getTime()) {
                firstPoint = false;
                currentPoint = new TrackPoint(lon, lat, ele, pointTime);
                currentPoint.dopplerSpeed = speed;
                currentPoint.satellites = satellites;
                currentPoint.hdop = hdop;
                currentPoint.tracksInView = tracksInView;
                // Covers a trkpt that comes before any trk element.
                if (currentTrack == null) {
                    MainFrame.getMaxNoDataDuration();
                    currentTrack = new Track();
                }
                currentTrack.addPoint(currentPoint);
            }
        }
        if (qName.equalsIgnoreCase("trk")) {
            firstPoint = true;
            if (!emitTracks) {
                return;
            }
            // Track-level values as they stand when the trk closes, wherever in it they appeared.
            currentTrack.comments = comments;
            currentTrack.nGPS = numGps;
            currentTrack.maxNoDataDuration = maxNoDataDuration;
            // A track with no stored points is not passed on.
            if (currentTrack.getPointCount() > 0) {
                trackSink.fireItem(currentTrack);
            }
        }
        if (qName.equalsIgnoreCase("wpt")) {
            if (!emitWaypoints) {
                return;
            }
            Waypoint waypoint = new Waypoint(wptLon, wptLat, wptEle, wptName);
            trackSink.fireStep(waypoint);
        }
    }

    public final void characters(char[] chars, int start, int length) {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        text = new StringBuffer().append(text).append(new String(chars, start, length)).toString();
    }

    public final void startDocument() {
    }

    public final void endDocument() {
    }
}
