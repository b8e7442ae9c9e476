/*
 * Feeds a CurveChart with grade data. Each sample is the grade of one track point, the value range
 * comes from the track's stored minimum and maximum grade, and the label comes from the message
 * bundle.
 */
package unnamed;

public final class CurveGraphView extends CurveChart
{   
    public CurveGraphView(PainterPool pool, RaceData data,
                          PlaybackClock clock, MapTileController host)
    {
        super(pool, data, clock, host);
    }
    
    public double sampleValue(Track t, int i)
    {
        return t.getPoint(i).grade;
    }
    
    public double highValueOf(Track t)
    {
        return t.maxGrade;
    }
    
    public double lowValueOf(Track t)
    {
        return t.minGrade;
    }

    public String getLabel()
    {
        return Messages.getString("courburegraph"); //$NON-NLS-1$
    }
}
