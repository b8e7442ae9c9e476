package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Display settings of one boat on the map: shown or not, drawing mode, line style, colouring by
 * speed and point markers. Each change is sent to the listeners and shown in the legend.
 */
public final class LegendItem
{
    private Track track;
    private ColorSettings colors;
    private boolean enabled = true;
    /**
     * 0 every 5th segment of the whole track, 1 the whole track, 2 the neighbourhood of the
     * current point, 3 the footprint behind it.
     */
    private int mode = 1;
    /**
     * 1 draws a thin line.
     */
    private int style;
    private boolean colorScale;
    private boolean markers = false;
    private LegendPanel legend = null;
    private ArrayList listeners = new ArrayList();

    /**
     * The launch option gives the first mode: 1 full, 2 neighbour, 3 footprint, 4 hidden. The
     * options 12, 13 and 14 (full, then neighbour, footprint or hidden) take their second mode.
     */
    public LegendItem(Track track, int style, ColorSettings colors, int launchOption, boolean useColorScale)
    {
        this.track = track;
        this.style = style;
        this.colors = colors;
        this.colorScale = useColorScale;

        // Options 4 and 14 hide the track but keep mode 1, so showing it again draws the full
        // track.
        switch (launchOption)
        {
        case 2:
        case 12:
            mode = 2;
            break;
        case 3:
        case 13:
            mode = 3;
            break;
        case 4:
        case 14:
            enabled = false;
            break;
        // Any other option, 1 included, gives the full track.
        default:
            mode = 1;
        }
    }

    public final Track getTrack()
    {
        return track;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean enabled)
    {
        // Every setter tells the listeners and the legend, even when the value is the same.
        this.enabled = enabled;
        fireChanged();
    }

    public final int getMode()
    {
        return mode;
    }

    public final void setMode(int mode)
    {
        this.mode = mode;
        fireChanged();
    }

    public final int getStyle()
    {
        return style;
    }

    public final void setStyle(int style)
    {
        this.style = style;
        fireChanged();
    }

    public final boolean usesColorScale()
    {
        return colorScale;
    }

    public final void setColorScale(boolean colorScale)
    {
        this.colorScale = colorScale;
        fireChanged();
    }

    public final boolean showMarkers()
    {
        return markers;
    }

    public final void setShowMarkers(boolean markers)
    {
        this.markers = markers;
        fireChanged();
    }

    public final ColorScale2 getColorScale()
    {
        // The scale comes from the shared colour settings, not from this item.
        return colors.getColorScale();
    }

    public final void setLegend(LegendPanel legend)
    {
        this.legend = legend;
    }

    public final void addListener(ChangeListener l)
    {
        listeners.add(l);
    }

    private void fireChanged()
    {
        ChangeEvent event = new ChangeEvent(this);

        // Listeners are told first, then the legend, which rebuilds all its rows from the current
        // settings.
        for (int i = 0; i < listeners.size(); i++)
            ((ChangeListener)listeners.get(i)).stateChanged(event);

        if (legend != null)
            legend.refresh();
    }
}
