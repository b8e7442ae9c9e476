package unnamed;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A map image calibrated by two points: the image pixel (xOffset, yOffset) lies at startPoint and
 * the pixel (scale, rotation) at endPoint. It is an item of the "map" series and tells its
 * listeners when a pixel or a point moves.
 */
public class MapOverlay extends ModelEventSource implements Described, ChangeListener
{
    public URL url;
    public ImageIcon image;
    /**
     * Image pixel of the start point.
     */
    public double xOffset;
    public double yOffset;
    /**
     * Image pixel of the end point, kept in the scale and rotation fields.
     */
    public double scale;
    public double rotation;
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
        this.xOffset = x1;
        this.yOffset = y1;
        this.scale = x2;
        this.rotation = y2;
        this.startPoint = start;
        this.endPoint = end;
        this.alpha = alpha;
        this.label = url.toString();
        startPoint.addChangeListener(this, false);
        endPoint.addChangeListener(this, false);
    }

    public final void setXOffset(double x)
    {
        xOffset = x;
        notifyChanged();
    }

    public final void setYOffset(double y)
    {
        yOffset = y;
        notifyChanged();
    }

    public final void setScale(double x)
    {
        scale = x;
        notifyChanged();
    }

    public final void setRotation(double y)
    {
        rotation = y;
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
