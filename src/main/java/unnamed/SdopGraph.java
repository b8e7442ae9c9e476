package unnamed;

public final class SdopGraph extends CurveChart
{

  public SdopGraph(PainterPool pool, RaceData data, PlaybackClock clock)
  {
    super(pool, data, clock);
  }

  /**
   * Plots the power channel of each point, scaled between the track's minPower and maxPower.
   */
  public double sampleValue(Track t, int i)
  {
    return t.getPoint(i).power;
  }
  
  public double highValueOf(Track t)
  {
  	return t.maxPower;
  }
  
  public double lowValueOf(Track t)
  {
  	return t.minPower;
  }

  public String getLabel()
  {
    return Messages.getString("sdopgraph"); //$NON-NLS-1$
  }

}
