/*
 * Charts each track's Doppler speed in the host's speed unit. The top of the range can be capped
 * by a user preference, and its bottom never goes below zero.
 */
package unnamed;

public final class DopplerSpeedGraph extends CurveChart
{
    public DopplerSpeedGraph(PainterPool pool, RaceData data, PlaybackClock clock, MapTileController host)
    {
        super(pool, data, clock, host);
    }

    @Override
	public double sampleValue(final Track track, int index)
    {
        // Converted to the host's chosen speed unit.
        return track.getPoint(index).dopplerSpeed * this.host.speedUnitFactor;
    }

    @Override
	public double highValueOf(final Track track)
    {
        //user limit from the preferences, given in knots
        double userLimit = MainFrame.prefs.getDouble("maxSpeedInGraphs", 0) / 1.9438444924406046 * this.host.speedUnitFactor;

        double uncappedValue = track.maxDopplerSpeed * this.host.speedUnitFactor;

        if (userLimit > 0)
        {
            uncappedValue = Math.min(userLimit, uncappedValue);
        }

        return uncappedValue;
    }

    @Override
	public double lowValueOf(final Track track)
    {
        return Math.max(0, track.minDopplerSpeed * this.host.speedUnitFactor);
    }

    @Override
	public String getLabel()
    {
        return Messages.getString("dopplerspeedgraph");
    }
}
