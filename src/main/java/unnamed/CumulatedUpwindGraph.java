package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

/**
 * Graph of distance made good upwind, recomputed when the rotation changes.
 */
public final class CumulatedUpwindGraph extends CurveChart
{
	private SliderModel watched;
	private ArrayList tracks;

    public CumulatedUpwindGraph(PainterPool pool, RaceData data, PlaybackClock settings)
    {
		super(pool, data, settings);
		// Only the series named "track" is shown; it may be null.
		this.tracks = data.getSeries("track").items;
		this.watched = data.rotation;
        this.watched.addChangeListener(this);
    }

    @Override
	public double sampleValue(final Track given, int it)
    {
        return given.getPoint(it).upwindDistance;
    }

    @Override
	public double highValueOf(final Track given)
    {
        // maxTurn holds the largest upwind distance set by includeItemRange.
        return given.maxTurn;
    }

    @Override
	public double lowValueOf(final Track given)
    {
        return given.minTurn;
    }

    @Override
	public String getLabel()
    {
        return Messages.getString("cumulatedUpwindGraph");
    }

    @Override
	public void stateChanged(ChangeEvent e)
    {
        super.stateChanged(e);
		if (this.tracks==null)
        {
            return;
        }

		if (e.getSource() == this.watched)  //rotation changed: recompute tracks not yet computed for this angle
        {
			for (int i = 0; i < this.tracks.size(); i++)
            {
				Track it = (Track) this.tracks.get(i);
                // computedAngle stores the angle a track was last computed for, so tracks already
                // current are skipped.
                if (it.computedAngle != this.watched.angle)
                {
					includeItemRange((Track) this.tracks.get(i));
                }
            }
			refreshRange();
        }
    }

    private void includeItemRange(final Track sequence)
    {
        double min = 0, max = 0, ignoredSum = 0, minUpwind = 0, maxUpwind = 0;
        for (int i = 0; i < sequence.getPointCount(); i++)
        {
            final TrackPoint that = sequence.getPoint(i);
            // The rotation angle is in radians and the bearing in degrees; both are worked in
            // degrees.
            double angle = that.heading - this.watched.angle / Math.PI * 180.0;
            double cos = Math.sin(angle / 180.0 * Math.PI);
            ignoredSum += -that.distance * cos;
            // Metres per millisecond times 1000 gives m/s; 1.9438444924406046 converts to knots. A
            // zero interval gives an infinite value.
            double vmg = -that.distance * cos / that.interval * 1000.0 * 1.9438444924406046;  //knots, upwind
            that.vmg = vmg;
            that.upwindDistance = ignoredSum;
            // The first point seeds min and max so they are not pinned at zero.
            if (i == 0)
            {
                min = vmg;
                max = vmg;
            }
            else
            {
                min = Math.min(min, vmg);
                max = Math.max(max, vmg);
            }
            // Upwind extremes start at zero, so the range always includes the start.
            minUpwind = Math.min(minUpwind, ignoredSum);
            maxUpwind = Math.max(maxUpwind, ignoredSum);
        }

        sequence.minSlope = min;
        sequence.maxSlope = max;

		sequence.minTurn = minUpwind;
        sequence.maxTurn = maxUpwind;
        sequence.computedAngle = this.watched.angle; //angle these values were computed for
    }
}
