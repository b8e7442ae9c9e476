package unnamed;

/**
 * A circular mark that can be dragged by its center or resized by its rim.
 */
public final class RangeMarker extends Shape {

	/**
	 * 0 means the center is hit, 1 the rim, and 2 nothing.
	 */
	public int pointMode = 2;
	private ProximityPoint settings;
	public ProjectedPoint markerPoint;

	public RangeMarker(PositionSource projection, ProximityPoint proximitySettings) {
		super(projection, proximitySettings);
		this.settings = proximitySettings;
		this.markerPoint = this.project(this.settings.center);
	}

	public final double getRadius() {
		return this.settings.radius;
	}

	public final boolean matchPoint(ProjectedPoint projectedPoint, double tolerance) {
		double distance = distance(this.markerPoint, projectedPoint);
		// The rim is tested first, so when radius <= tolerance a point near the center selects
		// resizing, not moving.
		if (distance <= this.settings.radius + tolerance && distance >= this.settings.radius - tolerance) {
			this.pointMode = 1;
		} else if (distance <= tolerance) {
			this.pointMode = 0;
		} else {
			this.pointMode = 2;
		}
		if (this.pointMode != 2) {
			return true;
		}
		return false;
	}

	/**
	 * In mode 0 the center moves to the snap point if there is one, otherwise by (vx, vy). In mode
	 * 1 the radius becomes the distance to the pointer. Mode 2 does nothing.
	 */
	public final void apply(double vx, double vy, ProjectedPoint projectedPoint, ProjectedPoint snapPoint) {
		switch (this.pointMode) {
		case 0:
			if (snapPoint != null) {
				this.markerPoint.set(snapPoint);
			} else {
				this.markerPoint.set(vx, vy);
			}
			break;
		case 1:
			this.settings.setRadius(distance(this.markerPoint, projectedPoint));
		}
	}

}
