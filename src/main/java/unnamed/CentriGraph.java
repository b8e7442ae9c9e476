/*
 * Curve chart that plots each point's gForce value for a track, while the chart's upper and lower
 * bounds come from the track's maxCurvature and minCurvature, which are also printed to standard
 * output each time they are read.
 */
package unnamed;

public final class CentriGraph extends CurveChart {

    public CentriGraph(PainterPool pool, RaceData data, PlaybackClock clock, MapTileController host) {
        super(pool, data, clock, host);
    }

    public final double sampleValue(Track runner, int index) {
        return runner.getPoint(index).gForce * 1.0;
    }

    public final double highValueOf(Track runner) {
    	System.out.println("max Centri=" + runner.maxCurvature * 1.0);
        return runner.maxCurvature * 1.0;
    }

    public final double lowValueOf(Track runner) {
    	System.out.println("min Centri=" + runner.minCurvature * 1.0);
        return runner.minCurvature * 1.0;
    }

    public final String getLabel() {
        return Messages.getString("normalaccelerationgraph");
    }
    
}
