package unnamed;

/**
 * A view of geographic coordinates converted to metric coordinates.
 */

public final class MetricPoint extends ProjectedPoint {

	public MetricPoint(GeoPoint2 base_) {
		super(base_);
		// Fixed scale factors in metres per degree; the longitude factor ignores latitude.
		x = base_.longitude * 74211.3997947989;
		y = base_.latitude * 111317.09969219835;
		elevation = base_.elevation;
	}

	public final void updateFromPoint() {
		x = point.longitude * 74211.3997947989;
		y = point.latitude * 111317.09969219835;
		elevation = point.elevation;
	}

	public final void applyToPoint() {
		// Inverse of the constructor's scaling, and it notifies listeners through setPosition.
		point.setPosition(x / 74211.3997947989, y / 111317.09969219835);
	}

}
