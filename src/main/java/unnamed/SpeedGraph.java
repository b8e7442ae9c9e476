package unnamed;

public final class SpeedGraph extends CurveChart
{
  public SpeedGraph(final PainterPool pool,final RaceData data,final PlaybackClock clock,final MapTileController host)
  {
    super(pool,data,clock,host);
  }
  public final double sampleValue(final Track track,final int pointIndex)
  {
    return track.getPoint(pointIndex).speed * host.speedUnitFactor;
  }

  public final double highValueOf(final Track track)
  {
    // The preference is in knots. Dividing by 1.9438444924406046 gives m/s before the display
    // factor is applied. A value of 0 or below means no cap.
    final double maxLimit = MainFrame.prefs.getDouble("maxSpeedInGraphs", 0) / 1.9438444924406046 * host.speedUnitFactor;
    final double speedHigh = track.maxSpeed * host.speedUnitFactor;
    return maxLimit>0.0 ? Math.min(maxLimit, speedHigh) : speedHigh;
  }

  public final double lowValueOf(final Track track)
  {
    // The lower bound is clamped to 0, so the graph never starts below zero.
    return Math.max(0, track.minSpeed * host.speedUnitFactor);
  }

public final String getLabel()
{
	return Messages.getString("speedgraph");
}
}
