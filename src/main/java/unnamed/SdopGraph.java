package unnamed;

public final class SdopGraph extends CurveChart
{

  public SdopGraph(PainterPool pool, RaceData data, PlaybackClock clock)
  {
    super(pool, data, clock);
  }

  /**
   * Plots the sdop channel of each point, scaled between the track's minSdop and maxSdop.
   */
  public double sampleValue(Track t, int i)
  {
    return t.getPoint(i).sdop;
  }
  
  public double highValueOf(Track t)
  {
  	return t.maxSdop;
  }
  
  public double lowValueOf(Track t)
  {
  	return t.minSdop;
  }

  public String getLabel()
  {
    return Messages.getString("sdopgraph"); //$NON-NLS-1$
  }

}
