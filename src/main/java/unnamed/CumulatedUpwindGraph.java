/*
 * Charts each track's running upwind distance against the wind direction set by the shared
 * rotation slider. When the rotation changes, each track not yet computed for the new angle is
 * recomputed. For every point, the travelled distance is projected onto the upwind axis, and the
 * resulting speed made good and cumulative distance are stored on that point. Per-track extremes,
 * which the chart reads as its value range, are recorded before refreshRange runs.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

public final class CumulatedUpwindGraph extends CurveChart
{
	private SliderModel rotation;
	private ArrayList tracks;

    public CumulatedUpwindGraph(PainterPool pool, RaceData data, PlaybackClock clock)
    {
		super(pool, data, clock);
		this.tracks = data.getSeries("track").items;
		this.rotation = data.rotation;
        this.rotation.addChangeListener(this);
    }

    @Override
	public double sampleValue(final Track track, int index)
    {
        return track.getPoint(index).upwindDistance;
    }

    @Override
	public double highValueOf(final Track track)
    {
        // maxTurn holds the largest upwind distance set by includeItemRange.
        return track.maxTurn;
    }

    @Override
	public double lowValueOf(final Track track)
    {
        return track.minTurn;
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

		if (e.getSource() == this.rotation)  //rotation changed: recompute tracks not yet computed for this angle
        {
			for (int i = 0; i < this.tracks.size(); i++)
            {
				Track it = (Track) this.tracks.get(i);
                // computedAngle stores the angle a track was last computed for, so tracks already
                // current are skipped.
                if (it.computedAngle != this.rotation.angle)
                {
					includeItemRange((Track) this.tracks.get(i));
                }
            }
			refreshRange();
        }
    }

    private void includeItemRange(final Track track)
    {
        double min = 0, max = 0, upwindSum = 0, minUpwind = 0, maxUpwind = 0;
        for (int i = 0; i < track.getPointCount(); i++)
        {
            final TrackPoint point = track.getPoint(i);
            // Heading in degrees minus the rotation converted from radians to degrees; e.g.
            // heading 90 with rotation π/2 gives 0, so sin is 0 and the point adds no upwind
            // distance.
            double angle = point.heading - this.rotation.angle / Math.PI * 180.0;
            double sin = Math.sin(angle / 180.0 * Math.PI);
            upwindSum += -point.distance * sin;
            // 1.9438… is the metres-per-second-to-knots factor; e.g. 10 upwind over an interval of
            // 2000 gives 10 / 2000 * 1000 = 5, times 1.944 ≈ 9.72.
            double vmg = -point.distance * sin / point.interval * 1000.0 * 1.9438444924406046;  //knots, upwind
            point.vmg = vmg;
            point.upwindDistance = upwindSum;
            // The first point seeds the slope extremes, so no sentinel start values are needed.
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
            // These extremes start at 0, so the stored range always includes zero even when the
            // sum never crosses it.
            minUpwind = Math.min(minUpwind, upwindSum);
            maxUpwind = Math.max(maxUpwind, upwindSum);
        }

        track.minSlope = min;
        track.maxSlope = max;

		track.minTurn = minUpwind;
        track.maxTurn = maxUpwind;
        track.computedAngle = this.rotation.angle; //angle these values were computed for
    }
}
