package unnamed;

/**
 * Filters all trackPoint whose linear acceleration is over a threshold in m/s²
 */
public final class AccelerationFilter extends ValueFilter
{
  public AccelerationFilter(double accelerationThreshold)
  {
    super(accelerationThreshold);
  }

  public final boolean accepts(TrackPoint p)
  {
    // Both signs count, so hard braking is filtered like hard acceleration.
    return Math.abs(p.accel) <= threshold;
  }

  public final boolean isExclusive()
  {
    return true;
  }
}
