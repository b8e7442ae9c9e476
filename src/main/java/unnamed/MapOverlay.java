package unnamed;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A map image calibrated by two points: the image pixel (startX, startY) lies at startPoint and
 * the pixel (endX, endY) at endPoint. It is an item of the "map" series and tells its
 * listeners when a pixel or a point moves.
 */
public class MapOverlay extends ModelEventSource implements Described, ChangeListener
{
    public URL url;
    public ImageIcon image;
    /**
     * Image pixel of the start point.
     */
    public double startX;
    public double startY;
    /**
     * Image pixel of the end point.
     */
    public double endX;
    public double endY;
    public GeoPoint2 startPoint;
    public GeoPoint2 endPoint;
    public String label;
    /**
     * Alpha given when the map was made; kept with the map.
     */
    public int alpha;

    /**
     * Loads the image at once, so callers on the event thread should build it in a thread of
     * their own.
     */
    public MapOverlay(URL url, double x1, double y1, double x2, double y2, GeoPoint2 start, GeoPoint2 end, int alpha)
    {
        this.url = url;
        this.image = new ImageIcon(url);
        this.startX = x1;
        this.startY = y1;
        this.endX = x2;
        this.endY = y2;
        this.startPoint = start;
        this.endPoint = end;
        this.alpha = alpha;
        // toString shows this label, which is the URL text unless it is changed.
        this.label = url.toString();
        // Moving either calibration point reaches stateChanged, which tells this map's listeners.
        startPoint.addChangeListener(this, false);
        endPoint.addChangeListener(this, false);
    }

    public final void setStartX(double x)
    {
        startX = x;
        // Each pixel setter tells the listeners on its own, so changing both coordinates of a
        // pixel sends two events.
        notifyChanged();
    }

    public final void setStartY(double y)
    {
        startY = y;
        notifyChanged();
    }

    public final void setEndX(double x)
    {
        endX = x;
        notifyChanged();
    }

    public final void setEndY(double y)
    {
        endY = y;
        notifyChanged();
    }

    /**
     * A calibration point has moved.
     */
    public final void stateChanged(ChangeEvent e)
    {
        notifyChanged();
    }

    public final String getDescription()
    {
        return "map";
    }

    public String toString()
    {
        return label;
    }
}
