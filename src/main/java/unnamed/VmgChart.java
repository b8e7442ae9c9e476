package unnamed;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

/**
 * This chart displays the vmg of each track point relative to an adjustable rotation, and accumulates the vmg distance along the track.
 */

public final class VmgChart extends CurveChart {
    private SliderModel sliderModel;
    private ArrayList tracks;

    public VmgChart(PainterPool pool, RaceData data, PlaybackClock clock) {
        super(pool, data, clock);
        tracks = data.getSeries("track").items;
        sliderModel = data.rotation;
        sliderModel.addChangeListener(this);
    }

    public double sampleValue(Track track, int sample) {
        return track.getPoint(sample).vmg;
    }

    public double highValueOf(Track t) {
        return t.maxSlope;
    }

    public double lowValueOf(Track t) {
        return t.minSlope;
    }

    public String getLabel() {
        return Messages.getString("vmgGraph");
    }

    public void stateChanged(ChangeEvent e) {
        super.stateChanged(e);
        // ignores calls made before the tracks are set
        if (tracks == null) return;
        if (e.getSource() == sliderModel) {
            // recomputes tracks whose vmg was computed with another rotation
            for (int i = 0; i < tracks.size(); i++) {
                // computedAngle is used as a cache of the rotation the vmg was last computed with,
                // so only stale tracks are redone.
                if (((Track) tracks.get(i)).computedAngle != sliderModel.angle) computeVmg((Track) tracks.get(i));

            }
            refreshRange();
        }
    }

    private void computeVmg(Track t) {
        double lowSlope = 0;
        double highSlope = 0;
        double distance, azimuth;
        double minTurn = 0;
        double lastValue = 0;
        double maxTurn = 0;
        for (int i = 0; i < t.getPointCount(); i++) {
            TrackPoint p = t.getPoint(i);
            // Rotation is in radians and heading in degrees, so the rotation is converted before
            // subtracting.
            azimuth = p.heading - sliderModel.angle / Math.PI * 180;
            distance = -p.distance * Math.sin(azimuth / 180 * Math.PI);
            // converted to knots
            double vmg = (distance / p.interval * 1000) * 1.9438444924406046;
            p.vmg = vmg;
            lastValue += (distance);
            p.upwindDistance = lastValue;
            if (i == 0) {
                lowSlope = vmg;
                highSlope = vmg;
            } else {
                lowSlope = Math.min(lowSlope, vmg);
                highSlope = Math.max(highSlope, vmg);
            }
            // Cumulative extremes start at 0, so the stored range always includes zero.
            minTurn = Math.min(minTurn, lastValue);
            maxTurn = Math.max(maxTurn, lastValue);
        }
        t.minSlope = lowSlope;
        t.maxSlope = highSlope;
        t.minTurn = minTurn;
        t.maxTurn = maxTurn;
        // Records the rotation used, so stateChanged can skip this track until the rotation
        // changes.
        t.computedAngle = sliderModel.angle;
    }
}
