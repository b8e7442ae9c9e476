/*
 * Plots each track point's elevation, using the track's stored maxZ and minZ as the value range
 * and a message-bundle label.
 */
package unnamed;

public final class AltitudeLayer extends CurveChart
{
  public AltitudeLayer(PainterPool pool, RaceData data, PlaybackClock clock)
  {
    super(pool, data, clock);
  }

  public final double sampleValue(Track track, int index)
  {
    return track.getPoint(index).elevation;
  }

  public final double highValueOf(Track track)
  {
    return track.maxZ;
  }

  public final double lowValueOf(Track track)
  {
    return track.minZ;
  }

  public final String getLabel()
  {
    return Messages.getString("altigraph");
  }
}
