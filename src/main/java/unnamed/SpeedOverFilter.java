package unnamed;

/**
 * Filters all trackPoint over a speed threshold in knots (spikes)
 */
public final class SpeedOverFilter extends ValueFilter
{
  public SpeedOverFilter(double speedThreshold)
  {
    super(speedThreshold);
  }

  public final boolean accepts(TrackPoint p)
  {
    // speed is in m/s and the threshold in knots, e.g. 10 m/s is 19.44 kn.
    return p.speed * 1.9438444924406046 <= threshold;
  }

  public final boolean isExclusive()
  {
    return true;
  }
}
