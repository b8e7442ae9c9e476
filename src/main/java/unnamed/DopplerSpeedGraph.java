package unnamed;

public final class DopplerSpeedGraph extends CurveChart
{
    public DopplerSpeedGraph(PainterPool pool, RaceData tracks, PlaybackClock settings, MapTileController owner)
    {
        super(pool, tracks, settings, owner);
    }

    @Override
	public double sampleValue(final Track given, int it)
    {
        // Converted to the owner's chosen speed unit.
        return given.getPoint(it).dopplerSpeed * this.owner.speedUnitFactor;
    }

    @Override
	public double highValueOf(final Track given)
    {
        //user limit from the preferences, given in knots
        double userLimit = MainFrame.prefs.getDouble("maxSpeedInGraphs", 0) / 1.9438444924406046 * this.owner.speedUnitFactor;

        double uncappedValue = given.maxDopplerSpeed * this.owner.speedUnitFactor;

        if (userLimit > 0)
        {
            uncappedValue = Math.min(userLimit, uncappedValue);
        }

        return uncappedValue;
    }

    @Override
	public double lowValueOf(final Track given)
    {
        // Never below zero.
        return Math.max(0, given.minDopplerSpeed * this.owner.speedUnitFactor);
    }

    @Override
	public String getLabel()
    {
        return Messages.getString("dopplerspeedgraph");
    }
}
