package unnamed;

/**
 * Point filter with one threshold, run by Track.countMatching: every point that is not accepted
 * is removed together with the point after it.
 */
public abstract class ValueFilter
{
  /**
   * Public and not final, so the threshold can change between runs of the filter.
   */
  public double threshold;

  public ValueFilter(double threshold)
  {
    this.threshold = threshold;
  }

  /** true keeps the point */
  public abstract boolean accepts(TrackPoint p);

  /**
   * true: passes repeat until one removes nothing (the recalculated values can show new
   * outliers); false: a single pass.
   */
  public abstract boolean isExclusive();
}
