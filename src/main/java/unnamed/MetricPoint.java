/*
 * Projects a GeoPoint2 to metres by multiplying longitude and latitude by fixed factors and keeps
 * the elevation as the scale. recalculate repeats this from the source. pushToSource divides by
 * the same factors and writes the position back through setPosition, which notifies listeners.
 */
package unnamed;

/**
 * A view of geographic coordinates converted to metric coordinates.
 */

public final class MetricPoint extends ProjectedPoint {

	public MetricPoint(GeoPoint2 position) {
		super(position);
		centerX = position.longitude * 74211.3997947989;
		centerY = position.latitude * 111317.09969219835;
		scale = position.elevation;
	}

	public final void recalculate() {
		centerX = source.longitude * 74211.3997947989;
		centerY = source.latitude * 111317.09969219835;
		scale = source.elevation;
	}

	public final void pushToSource() {
		source.setPosition(centerX / 74211.3997947989, centerY / 111317.09969219835);
	}

}
