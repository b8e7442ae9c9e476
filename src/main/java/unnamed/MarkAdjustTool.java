/*
 * Drag tool that moves or reshapes course marks and can snap them to nearby waypoints. Hover picks
 * the mark under the pointer, and each drag passes the motion, the pointer and any snap point to
 * that mark's apply.
 */
package unnamed;

import java.util.ArrayList;

public final class MarkAdjustTool extends AbstractTool {

	private Shape hitMark;
	private boolean snapped;

	public MarkAdjustTool(RegattaPanel regatta) {
		super(regatta);
		this.snapped = false;
	}

	public final void updateHover() {
		ArrayList markViews = this.panel.markViews;
		// The first mark whose matchPoint accepts the pointer within 6 times the panel scale is
		// taken; with none, drags are ignored.
		this.hitMark = null;
		for (int i = 0; i < markViews.size(); ++i) {
			Shape shape;
			if ((shape = (Shape) markViews.get(i)).matchPoint(this.panel.projection, this.panel.scale * 6.0)) {
				this.hitMark = shape;
				break;
			}
		}
		this.panel.repaint();
	}

	public final void onDrag(double dx, double dy) {
		if (this.hitMark == null) {
			return;
		}
		super.onDrag(dx, dy);
		// snap to a waypoint lying within the tolerance
		final double tolerance = 10d;
		ProjectedPoint snapPoint = null;
		ProjectedPoint q = this.panel.projection;
		ArrayList waypoints = this.panel.waypointViews;
		// A waypoint snaps when its distance divided by the scale is under 10, e.g. scale 0.5 and
		// distance 4 give 8. When a drag leaves a snap and no waypoint matches, the pointer itself
		// is passed as snap point for that step.
		for (int i = 0; i < waypoints.size(); ++i) {
			ProjectedPoint p2;
			if (Geometry.distance(q, p2 = ((PointDragger) waypoints.get(i)).point) / this.panel.scale < tolerance) {
				snapPoint = p2;
				this.snapped = true;
				break;
			} else {
				if (this.snapped) {
					snapPoint = q;
				}
				this.snapped = false;
			}
		}
		this.hitMark.apply(dx, dy, this.panel.projection, snapPoint);
	}

	public final void onPress() {
		// no press
	}

	public final void onRelease() {
		// no release
	}

	public final String toString() {
		return Messages.getString("adjustMarksTTT");
	}

}
