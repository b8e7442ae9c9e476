/*
 * Keeps track points whose speed, converted to knots by the 1.9438... factor, is at least the
 * threshold; not exclusive.
 */
package unnamed;

/**
 * Filters all trackPoint below a speed threshold
 */
public final class SpeedFilter extends ValueFilter
{
  public SpeedFilter(double speedThreshold)
  {
    super(speedThreshold);
  }

  public final boolean accepts(TrackPoint p)
  {
    // E.g. 2.5 m/s is about 4.86 knots, so it passes a threshold of 4.
    if (p.speed * 1.9438444924406046 >= threshold)
    {
      return true;
    }
    return false;
  }

  public final boolean isExclusive()
  {
    return false;
  }
}
