package unnamed;

public final class SpeedGraph extends CurveChart
{
  public SpeedGraph(final PainterPool displayer,final RaceData shortlist,final PlaybackClock indicator,final MapTileController scout)
  {
    super(displayer,shortlist,indicator,scout);
  }
  public final double sampleValue(final Track track,final int pointIndex)
  {
    return track.getPoint(pointIndex).speed * owner.speedUnitFactor;
  }

  public final double highValueOf(final Track selection)
  {
    // The preference is in knots. Dividing by 1.9438444924406046 gives m/s before the display
    // factor is applied. A value of 0 or below means no cap.
    final double maxLimit = MainFrame.prefs.getDouble("maxSpeedInGraphs", 0) / 1.9438444924406046 * owner.speedUnitFactor;
    final double speedHigh = selection.maxSpeed * owner.speedUnitFactor;
    return maxLimit>0.0 ? Math.min(maxLimit, speedHigh) : speedHigh;
  }

  public final double lowValueOf(final Track selection)
  {
    // The lower bound is clamped to 0, so the graph never starts below zero.
    return Math.max(0, selection.minSpeed * owner.speedUnitFactor);
  }

public final String getLabel()
{
	return Messages.getString("speedgraph");
}
}
