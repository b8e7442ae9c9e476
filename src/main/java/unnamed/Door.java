package unnamed;

import java.awt.geom.Line2D;
import java.io.PrintWriter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Represents a door, which is a segment between two points
 */
public final class Door extends Mark implements ChangeListener {
    /**
     * @param p1
     *            the first extremity
     * @param p2
     *            the second extremity
     */
    public Door(GeoPoint2 p1, GeoPoint2 p2) {
        super();
        firstEndpoint = p1;
        secondEndpoint = p2;
        // The door listens to both endpoints so that moving either one triggers notifyChanged
        // through stateChanged.
        firstEndpoint.addChangeListener(this);
        secondEndpoint.addChangeListener(this);
    }

    public void writeXml(PrintWriter p) {
        // Elements are printed without line breaks, so the output is one continuous line.
        p.print("  <door name=\"" + Formats.xmlText(label) + "\">");
        p.print("    " + firstEndpoint.toPositionXml());
        p.print("    " + secondEndpoint.toPositionXml());
        p.print("  </door>");
    }

    public String describeKind() {
        return Messages.getString("door");
    }

    public boolean intersects(TrackPoint p1, TrackPoint p2) {
        // The test runs in plain longitude/latitude coordinates, treating the track step and the
        // door as straight segments in degrees.
        return java.awt.geom.Line2D.linesIntersect(p1.longitude, p1.latitude, p2.longitude, p2.latitude, firstEndpoint.longitude, firstEndpoint.latitude, secondEndpoint.longitude,
                secondEndpoint.latitude);
    }

    public TrackPoint intersection(TrackPoint trackPoint1, TrackPoint trackPoint2) {
        return computeIntersection(trackPoint1, trackPoint2, firstEndpoint, secondEndpoint);
    }

    public double distanceTo(TrackPoint p1) {
        // Distance is measured in degrees, not metres, as the shortest distance from the point to
        // the door segment.
        return Line2D.ptSegDist(firstEndpoint.longitude, firstEndpoint.latitude, secondEndpoint.longitude, secondEndpoint.latitude, p1.longitude, p1.latitude);
    }

    public GeoPoint2 firstEndpoint;
    public GeoPoint2 secondEndpoint;

    /*
     * (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        notifyChanged();
    }

}
